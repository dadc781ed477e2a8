package com.samsung.android.compat;

import java.lang.reflect.Field;

/** Sets the device mode for a test; VendorModeConfig.setMode takes only the first call. */
final class VendorModes {
    static void set(int mode) throws ReflectiveOperationException {
        Field field = VendorModeConfig.class.getDeclaredField("deviceMode");
        field.setAccessible(true);
        field.setInt(null, mode);
    }
}
