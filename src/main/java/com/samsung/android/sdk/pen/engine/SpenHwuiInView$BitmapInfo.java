/*
 * Plain holder that pairs a bitmap with its rectangle and per-axis ratios.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class SpenHwuiInView$BitmapInfo {
    public Bitmap bitmap;
    public float ratioX;
    public float ratioY;
    public RectF rect;
}
