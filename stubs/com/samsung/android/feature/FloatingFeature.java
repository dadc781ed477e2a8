/*
 * Stand-in for the phone vendor's older floating feature table (com.samsung.android.feature.FloatingFeature).
 * This machine declares no vendor features: every flag is off and every lookup gives its default.
 */
package com.samsung.android.feature;

public class FloatingFeature {
    private static final FloatingFeature INSTANCE = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String name) {
        return false;
    }

    public int getInteger(String name, int defaultValue) {
        return defaultValue;
    }

    public String getString(String name) {
        return "";
    }

    public String getString(String name, String defaultValue) {
        return defaultValue;
    }
}
