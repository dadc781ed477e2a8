/*
 * Holds the process-wide platform mode, which every compat class reads to choose its code path: 0
 * until set, 1 for the old vendor API and 2 for the new one.
 */
package com.samsung.android.compat;

public final class VendorModeConfig {
    private static String configName;
    private static int deviceMode;

    static {
        configName = "SNoteDependencyConfig";
        deviceMode = 0;
    }

    public static boolean isSupported() {
        return isNewDevice() || isOldDevice();
    }

    public static boolean isNewDevice() {
        return deviceMode == 2;
    }

    public static boolean isOldDevice() {
        return deviceMode == 1;
    }

    /**
     * Only the first non-zero mode sticks: setMode(2) followed by setMode(1) leaves 2, while
     * setMode(0) keeps it open. Any other value makes both checks false and locks the mode.
     */
    public static void setMode(int mode) {
        if (deviceMode == 0) {
            deviceMode = mode;
        }
    }
}
