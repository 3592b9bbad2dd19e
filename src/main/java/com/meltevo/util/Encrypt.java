/*
 * Holds two demo routines that print their results rather than return them. encryptString makes a
 * random DES key, passes its bytes and a fixed path to FileUtil.writeFile, encrypts the input, and
 * hands the ciphertext and key to disEncrypt, which decrypts with that same key and prints the
 * text. myEncrypt and mydisEncrypt are a pair: each byte plus one, written as hex, and the
 * reverse. main runs only that hex pair, on literal inputs.
 */
package com.meltevo.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Encrypt {
	public static String encryptString(String sourceStr) throws Exception {
		String encryptStr = "";

		SecureRandom sr = new SecureRandom();
		KeyGenerator kg = KeyGenerator.getInstance("DES");
		kg.init(sr);
		SecretKey key = kg.generateKey();

		// Concatenating a byte array prints its type and identity hash, not its contents; the same
		// holds for the array prints further down.
		System.out.println("--------" + key.getEncoded());

		FileUtil.writeFile("E:/myKey", key.getEncoded());

		DESKeySpec dks = new DESKeySpec(key.getEncoded());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		// "DES" with no mode or padding uses the provider's defaults, and decryption must use the
		// same key object, which is why the key is passed on to disEncrypt.
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);

		// getBytes uses the platform default charset, so the bytes, and therefore the ciphertext,
		// depend on the JVM's locale settings.
		byte data[] = sourceStr.getBytes();


		byte[] encryptedClassData = cipher.doFinal(data);


		System.out.println(encryptedClassData);
		System.out.println(encryptedClassData.toString());
		disEncrypt(encryptedClassData, key);

		return encryptStr;
	}

	public static void disEncrypt(byte[] encryptedClassData, SecretKey key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		System.out.println("======解密=======");

		char[] mych2 = new char[encryptedClassData.length];
		for (int j = 0; j < encryptedClassData.length; j++) {
			mych2[j] = (char) encryptedClassData[j];
			System.out.println(encryptedClassData[j]);
		}
		String enStr = new String(mych2);
		System.out.println(enStr);
		SecureRandom sr = new SecureRandom();		

		System.out.println(encryptedClassData);

		DESKeySpec dks = new DESKeySpec(key.getEncoded());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key, sr);

		

		byte[] decryptedData = cipher.doFinal(encryptedClassData);

		char[] mych = new char[decryptedData.length];
		// Each byte is mapped to its own char, so only single-byte characters come back unchanged.
		for (int i = 0; i < decryptedData.length; i++) {
			mych[i] = (char) decryptedData[i];
		}
		String de = new String(mych);
		System.out.println(de);

	}
	
	public static void main(String[] args) throws Exception{
		Encrypt en = new Encrypt();
		en.run();
	}
	
	private void run() throws Exception{
		myEncrypt("admin2007");
		mydisEncrypt("7b64783232323232");
	}
	
	public static void myEncrypt(String sourceStr)
	{
		StringBuffer sb  = new StringBuffer();
		
		byte mb[] = sourceStr.getBytes();
		for (int i = 0; i < mb.length; i++){
			// The + binds before &, so each byte gets (b + 1) & 0xFF, with 0xFF wrapping to 0.
			// toHexString drops leading zeros, so a round trip through mydisEncrypt, which reads
			// two hex digits per byte, needs every shifted byte to be 0x10 or more; e.g. 'a'
			// (0x61) gives "62".
			String hex = Integer.toHexString(mb[i]+1 & 0xFF);
			System.out.println(mb[i]+"=>"+hex);
			sb.append(hex);
		}
		System.out.println(sb);
	}
	
	public static void mydisEncrypt(String encryptStr)
	{
		
		
		// Each pair of hex digits is one character, and a trailing odd digit is ignored.
		int i = encryptStr.length()/2;
		
		int k = 0;
		char[] cc = new char[i];
		
		for (int j=0;j<i;j++)
		{
			String mb = encryptStr.substring(k,k+2);
			System.out.println(mb);
			k=k+2;
			// Parses the pair as base 16, so "62" gives 98, and subtracting one gives 'a'; a
			// non-hex pair throws NumberFormatException.
			String ss = Integer.valueOf(mb, 16).toString();
			int si = Integer.parseInt(ss);
			cc[j] = (char)(si-1);
			System.out.println(ss);
			
		}
		
		
		String ys = new String(cc);
		System.out.println(ys);
	}

}
