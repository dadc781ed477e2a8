/*
 * Declares lookups of a named feature value as a string, as an int with a caller-supplied default,
 * or as a boolean.
 */
package com.samsung.android.spen.libinterface;

public
interface FloatingFeatureInterface {
    public abstract String  getString(String name);
    public abstract int     getInt(String name, int defaultValue);
    public abstract boolean getBoolean(String name);
}
