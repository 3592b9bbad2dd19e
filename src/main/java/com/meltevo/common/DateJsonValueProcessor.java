package com.meltevo.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * Writes dates (java.util.Date and its subclasses such as Timestamp) into JSON as strings
 * in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss"; other values pass unchanged.
 */
public class DateJsonValueProcessor implements JsonValueProcessor {

	private final String format;

	public DateJsonValueProcessor(String format) {
		this.format = format;
	}

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return process(value);
	}

	private Object process(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat(format).format((Date) value);
		}
		return value;
	}
}
