package com.samsung.android.compat;

/**
 * These codes are public and non-final, so any class can overwrite them.
 */
public final class Constants {
    public static int requestCode;
    public static int resultCode;

    static {
        requestCode = 1009;
        resultCode = 269;
    }
}
