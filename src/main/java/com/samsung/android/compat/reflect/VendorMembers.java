package com.samsung.android.compat.reflect;

import android.util.Log;

/**
 * Reaches the public members that the vendor framework adds to platform classes (View, Debug,
 * InputMethodManager, ...). The public SDK does not declare them, so they are looked up by name.
 */
public final class VendorMembers {

	/**
	 * Calls the public method name(argumentTypes) of cls on target (null for a static method).
	 * Returns its result, or null when the platform lacks the method or refuses the call.
	 */
	@SuppressWarnings("rawtypes")
	public static Object invoke(final Class<?> cls, final Object target, final String name, final Class[] argumentTypes,
			final Object... args) {
		try {
			return cls.getMethod(name, argumentTypes).invoke(target, args);
		} catch (final ReflectiveOperationException e) {
			Log.w("VendorMembers", "cannot call " + cls.getName() + "." + name + ": " + e);
			return null;
		}
	}

	/**
	 * Reads the public field name of cls on target (null for a static field), or null when the
	 * platform lacks it.
	 */
	public static Object field(final Class<?> cls, final Object target, final String name) {
		try {
			return cls.getField(name).get(target);
		} catch (final ReflectiveOperationException e) {
			Log.w("VendorMembers", "cannot read " + cls.getName() + "." + name + ": " + e);
			return null;
		}
	}
}
