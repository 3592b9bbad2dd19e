package com.zentario.core.service;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's shared cache (service registry and metadata per org, single-sign-on hand-off,
 * verification codes, edit locks), kept in this process. add overwrites what the key held; an
 * entry added with an expiry is gone once that time has passed.
 */
public class CCCached {

	private static final CCCached INSTANCE = new CCCached();

	private final ConcurrentHashMap<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	private static final class Entry {
		final Object value;
		final long expiry; // ms since the epoch; 0 = never

		Entry(Object value, long expiry) {
			this.value = value;
			this.expiry = expiry;
		}

		boolean expired() {
			return expiry != 0 && System.currentTimeMillis() >= expiry;
		}
	}

	private CCCached() {
	}

	public static CCCached getInstance() {
		return INSTANCE;
	}

	/** The value under key, null when there is none or it has expired. */
	public Object get(String key) {
		Entry e = entries.get(key);
		if (e == null) {
			return null;
		}
		if (e.expired()) {
			entries.remove(key, e);
			return null;
		}
		return e.value;
	}

	public boolean add(String key, Object value) {
		return put(key, value, 0);
	}

	public boolean add(String key, Object value, Date expiry) {
		return put(key, value, expiry == null ? 0 : expiry.getTime());
	}

	public boolean remove(String key) {
		return entries.remove(key) != null;
	}

	private boolean put(String key, Object value, long expiry) {
		if (value == null) {
			entries.remove(key);
		} else {
			entries.put(key, new Entry(value, expiry));
		}
		return true;
	}
}
