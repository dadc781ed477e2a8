package com.toolkit.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.b.a.a.geometry.XYRect;
import com.pelveno.core.RenderOptions;

/**
 * The Android target that display-list objects draw on: a canvas with its paint and bitmap, and
 * the mapping from display-list units to pixels (scaleNumerator / scaleDenominator, then the
 * offset), with the area that is visible.
 */
public final class PageCanvas {
    public Canvas canvas;
    public Paint paint;
    public Bitmap bitmap;
    public final Path path = new Path();
    public final Matrix matrix = new Matrix();
    public int scaleNumerator = 1;
    public int scaleDenominator = 1;
    public int offsetX;
    public int offsetY;
    public XYRect visibleBounds;
    public RenderOptions options;

    public PageCanvas(Canvas canvas, Paint paint, Bitmap bitmap) {
        this.canvas = canvas;
        this.paint = paint;
        this.bitmap = bitmap;
    }

    public void configure(int scaleNumerator, int scaleDenominator, int offsetX, int offsetY, XYRect visibleBounds, RenderOptions options) {
        this.scaleNumerator = scaleNumerator;
        this.scaleDenominator = scaleDenominator;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.visibleBounds = visibleBounds;
        this.options = options;
    }

    /** The matrix that maps display-list units to pixels. */
    public Matrix deviceMatrix() {
        float scale = (float) this.scaleNumerator / this.scaleDenominator;
        this.matrix.reset();
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate(this.offsetX, this.offsetY);
        return this.matrix;
    }
}
