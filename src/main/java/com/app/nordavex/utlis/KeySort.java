package com.app.nordavex.utlis;

/**
 * Extracts the key that a collection is sorted or grouped by from each element.
 */
public interface KeySort<K,V> {
	
	/**
	* get key in collections.
	* @param in is object
	* @return the key of input
	*/
	public K getKey(V in);

}
