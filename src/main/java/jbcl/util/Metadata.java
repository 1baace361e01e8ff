/*
 * Keeps one text value per key in a HashMap, so a later put under the same key replaces the
 * earlier value and get gives null for an unknown key.
 */
package jbcl.util;

import java.util.HashMap;

/**
 * Text values attached to an object (e.g. a sequence or a structure), stored under keys of type K.
 *
 * @param <K> the key type, e.g. {@link jbcl.data.Keywords}
 */
public class Metadata<K> {

	private final HashMap<K, String> values = new HashMap<K, String>();

	/**
	 * @return the value stored under the key or null when there is none
	 */
	public String get(K key) {
		return values.get(key);
	}

	public void put(K key, String value) {
		values.put(key, value);
	}

	/**
	 * Copies every entry of the other metadata into this one.
	 */
	public void put(Metadata<K> other) {
		// A key present in both ends up with the other's value; entries are copied into this map,
		// and only the strings are shared.
		values.putAll(other.values);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
