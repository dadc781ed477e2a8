/*
 * Plain holder for a display's width, height and density.
 */
package com.samsung.android.sdk.pen.engine;

class SpenHwuiInDirectView$DisplayInfo {
    public float density;
    public int height;
    public int width;
}
