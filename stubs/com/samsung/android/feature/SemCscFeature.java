/*
 * Stand-in for the phone vendor's carrier (CSC) feature table (com.samsung.android.feature.SemCscFeature).
 * This machine has no carrier customisation: every lookup gives its default.
 */
package com.samsung.android.feature;

public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String name) {
        return "";
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return defaultValue;
    }
}
