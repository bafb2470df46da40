package com.app.nordavex.volley;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory string cache whose entries expire a given number of seconds after they are put.
 */
public class ACache {

	private static class Entry {
		final String value;
		final long expiresAt;

		Entry(String value, long expiresAt) {
			this.value = value;
			this.expiresAt = expiresAt;
		}
	}

	private final Map<String, Entry> map = new HashMap<String, Entry>();

	public synchronized void put(String key, String value, int seconds) {
		map.put(key, new Entry(value, System.currentTimeMillis() + seconds * 1000L));
	}

	/** The stored value, or null when absent or expired. */
	public synchronized String getAsString(String key) {
		Entry entry = map.get(key);
		if (entry == null) {
			return null;
		}
		if (System.currentTimeMillis() >= entry.expiresAt) {
			map.remove(key);
			return null;
		}
		return entry.value;
	}
}
