package com.pelveno.core;

/** How the device keeps page bitmaps: mode 2 holds them as they are, else compressed. */
public final class DeviceProfile {
    /** The profile of this device; null means the default (compressed bitmaps). */
    public static DeviceProfile instance;
    int mode;

    final int getMode() {
        return this.mode;
    }
}
