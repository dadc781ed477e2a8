/*
 * Declares a lookup that maps a feature name string to an integer level.
 */
package com.samsung.android.spen.libinterface;

public
interface PackageManagerInterface {
    public abstract int getSystemFeatureLevel(String feature);
}
