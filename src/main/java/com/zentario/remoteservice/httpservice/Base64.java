package com.zentario.remoteservice.httpservice;

/**
 * Base64 decoding of text sent by clients (line breaks allowed; callers pass flags 0, the default).
 */
public class Base64 {

	public static byte[] decode(String str, int flags) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
