package com.samsung.android.spen.libse;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.spen.libinterface.CscFeatureInterface;

/**
 * SeCscFeature is a implementation of CscFeatureInterface Class for supporting multiple sdk version
 */
public class SeCscFeature implements CscFeatureInterface {
    @Override
    public boolean getBoolean(String feature, boolean defaultValue) {
        try {
            // Whatever the platform lookup throws, error or exception, reaches the caller
            // unchanged, and defaultValue is forwarded untouched.
            return SemCscFeature.getInstance().getBoolean(feature, defaultValue);
        } catch (Error|Exception e) {
            throw e;
        }
    }
}
