/*
 * Forwards feature lookups by name to the shared SemFloatingFeature instance, which is fetched
 * again on each call. The string, int or boolean it returns is passed back unchanged, and any
 * exception it throws reaches the caller as it was thrown.
 */
package com.samsung.android.spen.libse;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.spen.libinterface.FloatingFeatureInterface;

/**
 * SeFloatingFeature is a implementation of FloatingFeatureInterface Class
 * <p>for supporting multiple sdk version
 */
public class SeFloatingFeature implements FloatingFeatureInterface {
    @Override
    public String getString(String feature) {
        try {
            return SemFloatingFeature.getInstance().getString(feature);
        } catch (Exception|Error e) {
            throw e;
        }
    }

    @Override
    public int getInt(String feature, int defaultValue) {
        try {
            // defaultValue is handed straight to the library, not applied here.
            return SemFloatingFeature.getInstance().getInt(feature, defaultValue);
        } catch (Exception|Error e) {
            throw e;
        }
    }

    @Override
    public boolean getBoolean(String feature) {
        try {
            return SemFloatingFeature.getInstance().getBoolean(feature);
        } catch (Exception|Error e) {
            throw e;
        }
    }
}
