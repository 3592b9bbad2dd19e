/*
 * Opens a new HttpURLConnection for each call with fixed timeouts, then reads the whole response
 * into an HttpRespons and disconnects. sendGet and sendPost both go through open and then read.
 * sendPost must write its body before read asks for the status, because asking for the status
 * sends the request.
 */
package com.meltevo.platform.loginBaidu.httrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Small HTTP client for the Baidu OAuth calls: a GET, or a POST of form parameters. Bodies are
 * read as UTF-8; an error status still returns its body.
 */
public class HttpRequester {

	/**
	 * Values are in milliseconds: 10 s to connect and 30 s between reads, so a stalled server ends
	 * in an IOException instead of hanging.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	public HttpRespons sendGet(String url) throws IOException {
		HttpURLConnection conn = open(url, "GET");
		return read(conn);
	}

	public HttpRespons sendPost(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// A null map sends an empty body.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Adds a separator only between pairs, so a=1 and b="x y" give "a=1&b=x+y"; pair
				// order follows the map's iteration order.
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty value, for example "key=".
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = open(url, "POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return read(conn);
	}

	private HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private HttpRespons read(HttpURLConnection conn) throws IOException {
		try {
			// A status of 400 or above reads the error stream, so error bodies come back as
			// content instead of as an exception. That stream can be null, which gives empty
			// content.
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
			return new HttpRespons(new String(buf.toByteArray(), StandardCharsets.UTF_8));
		} finally {
			// Runs even when reading fails, so the connection is always released.
			conn.disconnect();
		}
	}
}
