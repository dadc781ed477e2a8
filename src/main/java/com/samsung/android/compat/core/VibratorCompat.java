/*
 * Reports the result of Vibrator's isEnableIntensity() by reflection, or false when that public
 * method is absent.
 */
package com.samsung.android.compat.core;

import android.os.Vibrator;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.compat.reflect.VendorMembers;

public final class VibratorCompat {

	private static final String className = Vibrator.class.getName();

	public static boolean isIntensityEnabled(final Vibrator instance) {

		if (AvailabilityChecker.isMethodAvailable(className, "isEnableIntensity", null)) {
			// Boolean.TRUE.equals turns a null or non-Boolean result into false instead of failing
			// on unboxing.
			return Boolean.TRUE.equals(VendorMembers.invoke(Vibrator.class, instance, "isEnableIntensity", null));
		}
		return false;
	}
}
