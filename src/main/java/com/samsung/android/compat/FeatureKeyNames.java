/*
 * Resolves two settings key names, pen hovering and ultra power saving, once at class load from
 * the helper that matches the platform mode. Literal fallback names are used when neither vendor
 * mode is set.
 */
package com.samsung.android.compat;

import com.samsung.android.compat.misc.SettingsKeys;
import com.samsung.android.clipboard.util.SettingKeys;

public final class FeatureKeyNames {
    public static String penHoveringKey;
    public static String powerSavingKey;

    static {
        if (VendorModeConfig.isOldDevice()) {
            penHoveringKey = SettingKeys.getPenHovering();
        } else if (VendorModeConfig.isNewDevice()) {
            penHoveringKey = SettingsKeys.getPenHoveringKey();
        } else {
            penHoveringKey = "pen_hovering";
        }

        if (VendorModeConfig.isOldDevice()) {
            powerSavingKey = SettingKeys.getUltraPowersavingMode();
        } else if (VendorModeConfig.isNewDevice()) {
            powerSavingKey = SettingsKeys.getUltraPowerSavingKey();
        } else {
            powerSavingKey = "ultra_powersaving_mode";
        }
    }
}
