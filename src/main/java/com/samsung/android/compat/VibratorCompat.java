/*
 * Reports whether the vibrator supports intensity or haptic control according to the platform
 * mode. Old mode calls the sem-prefixed method by reflection, new mode calls isEnableIntensity
 * after MethodChecker confirms it, and any other mode uses the core compat class.
 */
package com.samsung.android.compat;

import android.os.Vibrator;

import com.samsung.android.compat.reflect.MethodChecker;
import com.samsung.android.compat.reflect.VendorMembers;

public final class VibratorCompat {
    private static final String vibratorName = Vibrator.class.getName();

    public static boolean isHapticSupported(Vibrator vibrator) {
        boolean isSupported;

        if(VendorModeConfig.isOldDevice()) {
            // Only Boolean.TRUE counts; any other result, null included, reads as unsupported.
            isSupported = Boolean.TRUE.equals(VendorMembers.invoke(Vibrator.class, vibrator, "semIsHapticSupported", null));
        } else if(VendorModeConfig.isNewDevice()) {
            // Without the method, new mode reports false instead of invoking it.
            if (!MethodChecker.isMethodAvailable(vibratorName, "isEnableIntensity", null)) {
                isSupported = false;
            } else {
                isSupported = Boolean.TRUE.equals(VendorMembers.invoke(Vibrator.class, vibrator, "isEnableIntensity", null));
            }
        } else {
            isSupported = com.samsung.android.compat.core.VibratorCompat.isIntensityEnabled(vibrator);
        }

        return isSupported;
    }
}
