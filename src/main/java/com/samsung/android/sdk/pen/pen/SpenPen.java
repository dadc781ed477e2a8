package com.samsung.android.sdk.pen.pen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.engineimpl.drawLoop.SpenDrawLoopSurface;

/**
 * A pen made by SpenPenManager: its size and the range the pen settings may set it in, in dp.
 * A preview pen also draws, on the bitmap it is given, what a touch draws with it.
 */
public class SpenPen {
    final String name;
    private final float minSize;
    private final float maxSize;
    private float size;
    private int color = 0xFF000000;
    private Bitmap bitmap;
    private PointF last;
    private float lastPressure;
    private final SpenDrawLoopSurface drawLoop = new SpenDrawLoopSurface();

    SpenPen(String name, float minSize, float maxSize, float size) {
        this.name = name;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getMinSettingValue() {
        return minSize;
    }

    public float getMaxSettingValue() {
        return maxSize;
    }

    /**
     * Where draw draws; null for none.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Draws the touch's step since its last event on the bitmap, as a stroke of this pen draws
     * it, and grows dirtyRect over it.
     */
    public void draw(MotionEvent event, RectF dirtyRect) {
        PointF point = new PointF(event.getX(), event.getY());
        PointF from = event.getActionMasked() == MotionEvent.ACTION_DOWN || last == null ? point : last;
        float fromPressure = from == point ? event.getPressure() : lastPressure;
        if (bitmap != null) {
            drawLoop.drawStroke(new Canvas(bitmap), name, new PointF[]{from, point}, new float[]{fromPressure, event.getPressure()}, size, color, false);
            RectF step = new RectF(Math.min(from.x, point.x), Math.min(from.y, point.y), Math.max(from.x, point.x), Math.max(from.y, point.y));
            step.inset(-size / 2, -size / 2);
            dirtyRect.union(step);
        }
        last = event.getActionMasked() == MotionEvent.ACTION_UP ? null : point;
        lastPressure = event.getPressure();
    }
}
