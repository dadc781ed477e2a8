package com.samsung.android.sdk.pen;

import android.content.Context;
import android.view.InputDevice;

/**
 * The pen SDK's entry point. The SDK is plain Java in this app, so there is no library to load and
 * its resources are the app's own.
 */
public class Spen {
    /**
     * The feature code for a stylus, as Common.isSpenFeatureEnabled asks for it.
     */
    private static final int DEVICE_PEN = 0;

    /**
     * Nothing to load or prepare: the document model and the view are plain Java.
     */
    public void initialize(Context context, int maxCacheSize, int createMode) {
    }

    public String getVersionName() {
        return "1.0";
    }

    /**
     * DEVICE_PEN is enabled when an input device of the machine reports a stylus source.
     */
    public boolean isFeatureEnabled(int feature) {
        if (feature != DEVICE_PEN) {
            return false;
        }
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_STYLUS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The package whose resources the SDK's drawables are looked up in: the app's own.
     */
    public static String getSpenPackageName() {
        return "com.samsung.android.spdfnote";
    }
}
