/*
 * Answers whether a class, public method or public field exists at run time, resolving each by
 * name through reflection once and remembering the answer in one static map shared by all three
 * kinds. Keys differ by shape: the class name alone, class_field, or class_method followed by _
 * and each parameter type name. Failed lookups are cached as false too, so a missing member is
 * probed and reported only on its first query.
 */
package com.samsung.android.compat.core.cache;

import android.util.Log;

import java.util.HashMap;

public final class AvailabilityChecker {

	private static HashMap<String, Boolean> cache = new HashMap<String, Boolean>();

	public static boolean isClassAvailable(final String className) {
		boolean exists = false;

		if (cache.containsKey(className)) {
			exists = cache.get(className);
		} else {
			exists = classExists(className);
			cache.put(className, exists);
		}

		return exists;
	}

	@SuppressWarnings("rawtypes")
	public static boolean isMethodAvailable(final String className, final String methodName,
			final Class[] argumentType) {
		// Example: AbsListView with semEnableGoToTop and {boolean.class} gives
		// "android.widget.AbsListView_semEnableGoToTop_boolean"; a null array leaves just
		// class_method, which names the no-parameter form.
		final StringBuilder builder = new StringBuilder(className);
		builder.append("_").append(methodName);
		if (argumentType != null) {
			for (final Class cls : argumentType) {
				builder.append("_").append(cls.getName());
			}
		}
		final String key = builder.toString();

		boolean exists = false;

		if (cache.containsKey(key)) {
			exists = cache.get(key);
		} else {
			// A missing class also yields false here, so a wrong class name is cached as an absent
			// method.
			exists = methodExists(className, methodName, argumentType);
			cache.put(key, exists);
		}

		return exists;
	}

	public static boolean isFieldAvailable(final String className, final String fieldName) {

		final String key = className + "_" + fieldName;

		boolean exists = false;

		if (cache.containsKey(key)) {
			exists = cache.get(key);
		} else {
			exists = fieldExists(className, fieldName);
			cache.put(key, exists);
		}

		return exists;
	}

	/*
	 * Private Methods
	 */

	private static boolean classExists(final String className) {

		boolean exists = false;

		try {
			// Loading by name runs the class's static initializer if it hasn't run yet.
			Class.forName(className);
			exists = true;
		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("LibAvailabilityChecker", "cannot find class : " + className);
		}

		return exists;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean methodExists(final String className, final String methodName, final Class[] argumentType) {

		boolean exists = false;

		try {
			final Class cls = Class.forName(className);

			try {
				// getMethod sees public methods only, inherited ones included; a null parameter
				// array means no parameters.
				cls.getMethod(methodName, argumentType);
				exists = true;
			} catch (final NoSuchMethodException e) {
				e.printStackTrace();
			}

		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
		}

		return exists;
	}

	@SuppressWarnings("rawtypes")
	private static boolean fieldExists(final String className, final String fieldName) {

		boolean exists = false;

		try {
			final Class cls = Class.forName(className);

			try {
				// getField likewise sees only public fields, inherited ones included.
				cls.getField(fieldName);
				exists = true;
			} catch (final NoSuchFieldException e) {
				e.printStackTrace();
			}

		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
		}

		return exists;
	}
}
