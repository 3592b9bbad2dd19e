package com.meltevo.platform.login.modlogin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES string cipher for values carried in URLs and cookies (site ids, db index, login marks).
 * The cipher text is lower-case hex, so it needs no further escaping. The key is the first 8
 * bytes of the given key text (UTF-8), padded with zero bytes.
 */
public class DesUtils {

	private static final String DEFAULT_KEY = "meltevo";

	private final byte[] key;

	public DesUtils() {
		this(DEFAULT_KEY);
	}

	public DesUtils(String strKey) {
		this.key = Arrays.copyOf(strKey.getBytes(StandardCharsets.UTF_8), 8);
	}

	public String encrypt(String text) {
		byte[] out = crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte b : out) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * @throws IllegalArgumentException when text is not cipher text of this key
	 */
	public String decrypt(String text) {
		if (text.length() % 2 != 0) {
			throw new IllegalArgumentException("not a DES cipher text");
		}
		byte[] in = new byte[text.length() / 2];
		for (int i = 0; i < in.length; i++) {
			int hi = Character.digit(text.charAt(2 * i), 16);
			int lo = Character.digit(text.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not a DES cipher text");
			}
			in[i] = (byte) ((hi << 4) | lo);
		}
		return new String(crypt(Cipher.DECRYPT_MODE, in), StandardCharsets.UTF_8);
	}

	private byte[] crypt(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encryption" : "decryption") + " failed", e);
		}
	}
}
