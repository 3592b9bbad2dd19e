package com.zentario.core.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;

public class LicenceCheckTest {

	private static final String TEXT = "ORG0000001#2026-01-01#2027-01-01#50#";

	private static byte[] sign(KeyPair kp, String text) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(kp.getPrivate());
		s.update(text.getBytes(StandardCharsets.UTF_8));
		return s.sign();
	}

	@Test
	public void refusesAMissingOrUnsignedLicence() {
		// LoginService.getPubKey()/getUserLicence() give null when the files are absent
		assertFalse(LicenceCheck.verify(null, TEXT, null));
		assertFalse(LicenceCheck.verify(new byte[] { 1, 2, 3 }, TEXT, new byte[0]));
	}

	@Test
	public void refusesAForgedOrAlteredLicence() throws Exception {
		// throw-away keys made in memory for this test only; nothing is written or shipped
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair holder = gen.generateKeyPair();
		KeyPair forger = gen.generateKeyPair();
		byte[] holderKey = holder.getPublic().getEncoded();

		assertFalse(LicenceCheck.verify(holderKey, TEXT, sign(forger, TEXT)));
		assertFalse(LicenceCheck.verify(holderKey, "ORG0000001#2026-01-01#2099-01-01#5000#", sign(holder, TEXT)));
		// the same check accepts a signature that matches the key and the text
		assertTrue(LicenceCheck.verify(holderKey, TEXT, sign(holder, TEXT)));
	}
}
