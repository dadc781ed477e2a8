/*
 * Holds the state relativeCoordinate uses to map a rect: each edge becomes (edge minus pan) times
 * zoomRatio plus the frame's left or top, so pan 5, zoom 2 and frame left 10 map 8 to 16.
 */
package com.samsung.android.sdk.pen.engineimpl.text;

import android.graphics.PointF;
import android.graphics.RectF;

public class SpenTextUtils$CoordinateInfo {
    public PointF pan;
    public float zoomRatio;
    public RectF frameRect;
    public int textSettingHeight;

    public SpenTextUtils$CoordinateInfo() {
        this.pan = new PointF();
        this.frameRect = new RectF();
        // reset sets values inside the existing PointF and RectF, so both must be created first.
        this.reset();
    }

    public void reset() {
        this.pan.set(0.0F, 0.0F);
        this.zoomRatio = 1.0F;
        this.frameRect.set(0.0F, 0.0F, 0.0F, 0.0F);
        this.textSettingHeight = 0;
    }
}
