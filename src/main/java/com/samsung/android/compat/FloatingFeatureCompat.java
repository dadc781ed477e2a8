/*
 * Reads floating feature flags and strings through the API that matches the platform mode. Old
 * mode uses the Sem-prefixed singleton and new mode the plain FloatingFeature singleton. Any other
 * mode uses the plain one only after AvailabilityChecker confirms that its class exists.
 */
package com.samsung.android.compat;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.feature.SemFloatingFeature;

public final class FloatingFeatureCompat {
    public static boolean isFeatureEnabled(String featureName) {
        if (VendorModeConfig.isOldDevice()) {
            return SemFloatingFeature.getInstance().getBoolean(featureName);
        }

        if (VendorModeConfig.isNewDevice()) {
            return FloatingFeature.getInstance().getEnableStatus(featureName);
        }

        // Without the class, the flag reads as off instead of failing on a missing class.
        if (!AvailabilityChecker.isClassAvailable("com.samsung.android.feature.FloatingFeature")) {
            return false;
        }

        return FloatingFeature.getInstance().getEnableStatus(featureName);
    }

    public static String getFeatureString(String featureName, String defaultValue) {
        if (VendorModeConfig.isOldDevice()) {
            // The parameter doubles as the result, so with no vendor mode and no class the
            // caller's default comes back untouched.
            defaultValue = SemFloatingFeature.getInstance().getString(featureName, defaultValue);
        } else if (VendorModeConfig.isNewDevice()) {
            defaultValue = FloatingFeature.getInstance().getString(featureName, defaultValue);
        } else if (AvailabilityChecker.isClassAvailable("com.samsung.android.feature.FloatingFeature")) {
            defaultValue = FloatingFeature.getInstance().getString(featureName, defaultValue);
        }

        return defaultValue;
    }
}
