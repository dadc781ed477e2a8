/*
 * Holds stretch width, height and a flag, starting unstretched with zero width and height.
 */
package com.samsung.android.sdk.pen.engine;

public class SpenHwuiInView$StretchInfo {
    public int stretchHeight;
    public int stretchWidth;
    public boolean isStretch;

    public SpenHwuiInView$StretchInfo() {
        this.isStretch = false;
        this.stretchWidth = 0;
        this.stretchHeight = 0;
    }
}
