package com.samsung.android.spen.libwrapper.utils;

/**
 * A platform facility that this device lacks, or whose call failed. It is checked, so every
 * caller of a wrapper decides its fallback.
 */
public class PlatformException extends Exception {
    public PlatformException(String message) {
        super(message);
    }

    public PlatformException(Throwable cause) {
        super(cause);
    }
}
