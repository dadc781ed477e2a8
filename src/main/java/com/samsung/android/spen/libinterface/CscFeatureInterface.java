package com.samsung.android.spen.libinterface;

public
interface CscFeatureInterface {
    /**
     * The implementation passes defaultValue on to the platform lookup.
     */
    public abstract boolean getBoolean(String feature, boolean defaultValue);
}
