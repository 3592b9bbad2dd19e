package com.meltevo.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Text helpers for putting values into pages: HTML escaping of field values, line breaks
 * as HTML, plain text as HTML, and re-reading a request string as UTF-8.
 */
public class TranCharset {

	/** Escapes a value for use inside HTML text or a quoted attribute. */
	public static String handleSpecialChar(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Turns the line breaks left in a text into HTML line breaks; a lone carriage return is dropped. */
	public static String handleLineBreak(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "");
	}

	/** Plain text as HTML: special characters escaped, line breaks kept as &lt;br&gt;. */
	public static String textToHtml(String str) {
		if (str == null) {
			return "";
		}
		String s = str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return handleLineBreak(s);
	}

	/**
	 * A request string whose UTF-8 bytes were read as ISO-8859-1, read again as UTF-8.
	 * A string that is not such (it holds characters above 0xFF, or its bytes are no
	 * valid UTF-8) is returned as it is.
	 */
	public static String TranEncodeTOUTF8(String str) {
		if (str == null) {
			return null;
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) > 0xFF) {
				return str;
			}
		}
		try {
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(str.getBytes(StandardCharsets.ISO_8859_1))).toString();
		} catch (CharacterCodingException e) {
			return str;
		}
	}
}
