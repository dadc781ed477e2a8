/*
 * Declares a lookup of a property value by name, plus a getter for the sales code.
 */
package com.samsung.android.spen.libinterface;

public
interface SystemPropertiesInterface {
    public abstract String get(String name);
    public abstract String getSalesCode();
}
