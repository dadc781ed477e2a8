/*
 * Sets the display TCON UI mode through the hardware interface and reports its result; old mode
 * returns false without any call.
 */
package com.samsung.android.compat;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.sec.android.hardware.SecHardwareInterface;

public final class TconCompat {
    public static boolean setTconMode(int mode) {
        boolean result = false;

        if (!VendorModeConfig.isOldDevice()) {
            if (VendorModeConfig.isNewDevice()) {
                result = SecHardwareInterface.setTconUIMode(mode);
            } else if (AvailabilityChecker.isMethodAvailable("com.sec.android.hardware.SecHardwareInterface", "setTconUIMode", new Class[]{Integer.TYPE})) {
                result = SecHardwareInterface.setTconUIMode(mode);
            }
        }

        return result;
    }
}
