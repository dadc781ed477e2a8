/*
 * Exposes two settings key strings both as public constants and through getters returning the same
 * values.
 */
package com.samsung.android.compat.misc;

public final class SettingsKeys {

	public static final String KEY_ULTRA_POWERSAVING = "ultra_powersaving_mode";

	public static final String KEY_PEN_HOVERING = "pen_hovering";

	/*
	 * Public methods
	 */
	public static String getUltraPowerSavingKey() {
		return KEY_ULTRA_POWERSAVING;
	}

	public static String getPenHoveringKey() {
		return KEY_PEN_HOVERING;
	}
}
