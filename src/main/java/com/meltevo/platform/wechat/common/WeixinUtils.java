package com.meltevo.platform.wechat.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP helper for the WeChat API calls.
 */
public class WeixinUtils {

	/**
	 * Calls url with the given method. For GET the query is appended to the url; for POST it is
	 * sent as the body. Returns the response body (UTF-8).
	 */
	public static String httpRequest(String url, String method, String query) throws IOException {
		boolean get = "GET".equalsIgnoreCase(method);
		String target = url;
		if (get && query != null && query.length() > 0) {
			target = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setRequestMethod(get ? "GET" : method.toUpperCase());
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (!get && query != null) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(query.getBytes(StandardCharsets.UTF_8));
				}
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream is = in) {
					byte[] b = new byte[4096];
					for (int n; (n = is.read(b)) != -1;) {
						buf.write(b, 0, n);
					}
				}
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
