/*
 * Caches, in a static map keyed by class and method name, whether that class has a public method
 * of that name taking no parameters. isMethodCached and isMethodAvailable build the same key,
 * share the map and run the same lookup, so they always agree. The argument-type array they
 * receive enters neither the key nor the lookup.
 */
package com.samsung.android.compat.reflect;

import java.util.HashMap;

public final class MethodChecker {

	private static HashMap<String, Boolean> cache = new HashMap<String, Boolean>();

	public static boolean isMethodCached(final String className, final String methodName,
			@SuppressWarnings("rawtypes") final Class[] argumentType) {
		final StringBuilder builder = new StringBuilder(className);
		builder.append("_").append(methodName);
		final String key = builder.toString();

		boolean exists = false;

		if (cache.containsKey(key)) {
			exists = cache.get(key);
		} else {
			// Example: a class whose only such method is m(boolean) isn't matched here, so
			// "Class_m" is cached as false.
			exists = methodExists(className, methodName, null);
			cache.put(key, exists);
		}

		return exists;
	}

	public static boolean isMethodAvailable(final String className, final String methodName,
			@SuppressWarnings("rawtypes") final Class[] argumentType) {
		final StringBuilder builder = new StringBuilder(className);
		builder.append("_").append(methodName);
		final String key = builder.toString();

		boolean exists = false;

		if (cache.containsKey(key)) {
			exists = cache.get(key);
		} else {
			exists = methodExists(className, methodName, null);
			cache.put(key, exists);
		}

		return exists;
	}

	/*
	 * Private Methods
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static boolean methodExists(final String className, final String methodName, final Class[] argumentType) {

		boolean exists = false;

		try {
			final Class cls = Class.forName(className);

			try {
				// getMethod sees only public methods, inherited ones included; a null parameter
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
}
