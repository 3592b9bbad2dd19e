/*
 * Calls the server check action with timestamp, nonce, echostr and signature, and reads the raw
 * response body. sign() builds the expected signature by sorting the token, timestamp and nonce as
 * strings, joining them and hex-encoding their SHA-1. A matching signature gets echostr back, and
 * any other gets error.
 */
package com.meltevo.platform.wechat.action;

import static org.junit.Assert.*;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

import support.AppTestCase;

/** Job 133: the WeChat server's URL check signs token, timestamp and nonce; the app echoes echostr only when the signature matches. */
public class WeChatServerCheckJobTest extends AppTestCase {

	private String check(String timestamp, String nonce, String signature) throws Exception {
		// echostr is e- followed by the nonce, so each echoed answer can be told apart.
		run("/checkIsWeChatUser.action", "timestamp", timestamp, "nonce", nonce, "echostr", "e-" + nonce, "signature", signature);
		return response.getContentAsString();
	}

	private static String sign(String timestamp, String nonce) {
		// The sort is by character code, so digits come before uppercase, which comes before
		// lowercase. For 1700000000 and n1 the joined order is 1700000000, then the token, then
		// n1.
		String[] s = { "YOUR_WECHAT_TOKEN", timestamp, nonce };
		java.util.Arrays.sort(s);
		return DigestUtils.sha1Hex(s[0] + s[1] + s[2]);
	}

	@Test
	public void signedChecksAreEchoed() throws Exception {
		assertEquals("e-n1", check("1700000000", "n1", sign("1700000000", "n1")));
		assertEquals("e-987", check("1700000099", "987", sign("1700000099", "987")));
	}

	@Test
	public void wrongSignatureAnswersError() throws Exception {
		// A signature made over nonce n2 but sent with n1 fails, and so does an empty signature.
		assertEquals("error", check("1700000000", "n1", sign("1700000000", "n2")));
		assertEquals("error", check("1700000000", "n1", ""));
	}
}
