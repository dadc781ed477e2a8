package com.samsung.android.compat.core;

import android.os.Vibrator;

import com.samsung.android.compat.core.cache.AvailabilityChecker;

public final class VibratorCompat {

	private static final String className = Vibrator.class.getName();

	/**
	 * Reports false when isEnableIntensity() is absent.
	 */
	public static boolean isIntensityEnabled(final Vibrator instance) {

		if (AvailabilityChecker.isMethodAvailable(className, "isEnableIntensity", null)) {
			// instance must be non-null once the method exists.
			return instance.isEnableIntensity();
		}
		return false;
	}
}
