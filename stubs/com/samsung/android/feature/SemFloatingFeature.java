/*
 * Stand-in for the phone vendor's floating feature table (com.samsung.android.feature.SemFloatingFeature).
 * This machine declares no vendor features: every flag is off and every lookup gives its default.
 */
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String name) {
        return false;
    }

    public int getInt(String name, int defaultValue) {
        return defaultValue;
    }

    public String getString(String name) {
        return "";
    }

    public String getString(String name, String defaultValue) {
        return defaultValue;
    }
}
