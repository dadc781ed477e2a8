/*
 * Plain holder for a display's density, width and height, with no behavior.
 */
package com.samsung.android.sdk.pen.engine;

class SpenInDirectView$DisplayInfo
{
    public float density;
    public int height;
    public int width;
}
