package com.zentario.core.service;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies the signature of a licence: the licence text (orgCode#beginDate#endDate#amount#) must
 * be signed by the holder of the private key whose public key (X.509 encoded, RSA) is given.
 * A missing key, text or signature, or one that does not match, is refused.
 */
public class LicenceCheck {

	private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

	public static boolean verify(byte[] publicKey, String message, byte[] signature) {
		if (publicKey == null || message == null || signature == null) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(key);
			sig.update(message.getBytes(StandardCharsets.UTF_8));
			return sig.verify(signature);
		} catch (Exception e) {
			return false;
		}
	}
}
