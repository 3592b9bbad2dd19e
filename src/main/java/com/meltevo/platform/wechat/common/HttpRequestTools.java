package com.meltevo.platform.wechat.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * HTTP calls of ApiTools (WeChat and map APIs): the response body, or null when the call fails.
 */
public class HttpRequestTools {

	public static String HttpGetConnHtml(String url) {
		try {
			return WeixinUtils.httpRequest(url, "GET", null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String HttpPostConnHtml(String url, String body) {
		try {
			return WeixinUtils.httpRequest(url, "POST", body);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Downloads url into a new temporary file whose name starts with prefix. */
	public static File createFile(String url, String prefix) {
		try (InputStream in = new URL(url).openStream()) {
			File file = File.createTempFile(prefix, null);
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
