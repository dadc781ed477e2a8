package com.samsung.android.sdk.pen.pen;

/**
 * A pen that the pen manager offers, named by its class name.
 */
public class SpenPenInfo {
    public String className;

    SpenPenInfo(String className) {
        this.className = className;
    }
}
