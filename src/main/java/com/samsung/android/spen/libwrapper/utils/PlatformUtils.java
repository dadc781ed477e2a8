package com.samsung.android.spen.libwrapper.utils;

import android.content.Context;

public class PlatformUtils {
    /**
     * True where the vendor's SEM framework is present, told by its feature table class; the
     * wrappers then use the libse implementations, and libsdl ones elsewhere. The context is not
     * needed for the check.
     */
    public static boolean isSemDevice(Context context) {
        try {
            Class.forName("com.samsung.android.feature.SemFloatingFeature");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
