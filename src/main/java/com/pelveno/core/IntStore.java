/*
 * Maps string keys to int values in a Hashtable, and absent keys read as 0.
 */
package com.pelveno.core;

import java.util.Hashtable;

final class IntStore {
	private Hashtable map = new Hashtable();

	final int getInt(String key) {
		Integer value = (Integer) map.get(key);
		if (value == null) {
			return 0;
		}
		return value.intValue();
	}

	final void putInt(String key, int value) {
		map.put(key, new Integer(value));
	}
}
