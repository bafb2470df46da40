package com.app.nordavex.utlis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Values grouped under keys that a KeySort extracts. Groups keep the order their keys were first
 * seen until sortKeys is called; values keep their insertion order.
 */
public class HashList<K, V> {

	private final KeySort<K, V> keySort;
	private final List<K> keys = new ArrayList<K>();
	private final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			map.put(key, list);
			keys.add(key);
		}
		list.add(value);
	}

	public void sortKeys(Comparator<K> comparator) {
		Collections.sort(keys, comparator);
	}

	public int size() {
		return keys.size();
	}

	public K getKey(int index) {
		return keys.get(index);
	}

	public List<V> getValueList(int index) {
		return map.get(keys.get(index));
	}

	/** Index of the group with this key, or -1. */
	public int indexOfKey(K key) {
		return keys.indexOf(key);
	}
}
