/*
 * Reports availability through isAvailable, which returns true unconditionally; the class can't be
 * instantiated.
 */
package com.samsung.android.compat.core;

public class Availability {

	private static final String className = Availability.class.getName();

	private Availability() {
	}

	public static boolean isAvailable() {
		return true;
	}
}
