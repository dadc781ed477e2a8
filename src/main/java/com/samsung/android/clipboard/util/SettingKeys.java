/*
 * Holds two setting key strings as public constants, each also returned by a static getter.
 */
package com.samsung.android.clipboard.util;

public final class SettingKeys {

    public static String getUltraPowersavingMode() {
        return ULTRA_POWERSAVING_MODE;
    }

    public static String getPenHovering() {
        return PEN_HOVERING;
    }

    public static final String ULTRA_POWERSAVING_MODE = "ultra_powersaving_mode";
    public static final String PEN_HOVERING = "pen_hovering";
}
