package com.samsung.android.sdk.pen;

/**
 * Turns the SDK's error codes into unchecked exceptions.
 */
public class SpenError {
    /**
     * An argument was null or out of range.
     */
    private static final int E_INVALID_ARG = 7;

    public static void ThrowUncheckedException(int errorCode) {
        if (errorCode == E_INVALID_ARG) {
            throw new IllegalArgumentException("E_INVALID_ARG");
        }
        throw new IllegalStateException("Spen error " + errorCode);
    }
}
