/*
 * Properties are loaded into a static field when the class initializes; a missing resource or an
 * IOException leaves them empty, so every lookup then returns null, and found values come back
 * with surrounding whitespace removed.
 */
package com.zentario.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's settings: classpath zentario.properties, read once. A key that is not set
 * gives null.
 */
public class ConfUtil {

	private static final Properties PROPS = load();

	private static Properties load() {
		Properties props = new Properties();
		InputStream in = ConfUtil.class.getClassLoader().getResourceAsStream("zentario.properties");
		if (in != null) {
			try {
				props.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

	public static String getCCPropertie(String key) {
		String value = PROPS.getProperty(key);
		// A stored value " 27017 " comes back as "27017".
		return value == null ? null : value.trim();
	}
}
