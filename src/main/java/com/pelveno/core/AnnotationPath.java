/*
 * Draws one vector path of a page's display list onto an Android canvas. draw skips the path when
 * its device rectangle misses the target's visible bounds, maps the shape into the target's
 * reusable path, and applies the rectangle and path clips. It then fills and/or strokes according
 * to the flag bits. Dash, cap and join are set after construction and are read only when draw
 * runs.
 */
package com.pelveno.core;

import android.graphics.Path;

import com.b.a.a.geometry.XYRect;
import com.toolkit.pdf.PageCanvas;

import java.util.Vector;

/**
 * A path of the display list in device units: flags 1 fill, 2 stroke, 4 even-odd fill, 8 round
 * joins and caps; with colour, line width, dash, clip and the soft-mask ops (style) it is drawn
 * under.
 */
public class AnnotationPath extends PageObject {
    int color;
    float lineWidth;
    /**
     * Passed unchanged to the stroke paint; 10 is the PDF default miter limit.
     */
    float miterLimit = 10.0f;
    Path shape;
    int fillType;
    XYRect clipArea;
    Path[] clipPaths;
    Vector style;
    int objectId;
    float[] dash;
    float dashPhase;
    int cap;
    int join;
    boolean uncached;

    AnnotationPath(XYRect bounds, int color, float lineWidth, Path shape, int flags, int fillType, XYRect clipArea, Path[] clipPaths, Vector style) {
        this.bounds = bounds;
        this.color = color;
        this.lineWidth = lineWidth;
        this.shape = shape;
        this.flags = flags;
        this.fillType = fillType;
        this.clipArea = clipArea;
        this.clipPaths = clipPaths;
        this.style = style;
    }

    final void markUncached() {
        this.uncached = true;
    }

    final void setDash(float[] dash, float phase) {
        this.dash = dash;
        this.dashPhase = phase;
    }

    final void setCap(int cap) {
        this.cap = cap;
    }

    final void setJoin(int join) {
        this.join = join;
    }

    /** Whether the style ops paint the operation (4 fill, 8 stroke) themselves. */
    final boolean styleHandles(char operation) {
        return false;
    }

    /** Sets up paint for the style ops. */
    final void applyStyle(android.graphics.Paint paint, PageCanvas canvas) {
    }

    @Override
    public void draw(PageCanvas target) {
        // A null visibleBounds turns culling off, so the path is always drawn.
        if (target.visibleBounds != null
                && !android.graphics.RectF.intersects(toDeviceRect(this.bounds, target), target.visibleBounds.toRectF())) {
            return;
        }
        android.graphics.Canvas canvas = target.canvas;
        android.graphics.Paint paint = target.paint;
        Path path = target.path;
        // target.path is shared by every object drawn on this target, so it is emptied first;
        // shape itself is never modified, only transformed into it.
        path.rewind();
        this.shape.transform(target.deviceMatrix(), path);
        // The matching restore undoes both clips, so they do not leak into the next object drawn.
        canvas.save();
        if (this.clipArea != null) {
            canvas.clipRect(toDeviceRect(this.clipArea, target));
        }
        if (this.clipPaths != null) {
            for (Path clip : this.clipPaths) {
                Path device = new Path();
                clip.transform(target.matrix, device);
                canvas.clipPath(device);
            }
        }
        paint.setAntiAlias(true);
        // The colour's own alpha byte is forced to opaque so that setAlpha alone sets
        // transparency; for example, alpha 0.5 gives Math.round(127.5) = 128.
        paint.setColor(this.color | 0xFF000000);
        paint.setAlpha(Math.round(255 * this.alpha));
        if ((this.flags & 1) != 0) {
            path.setFillType((this.flags & 4) != 0 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
            paint.setStyle(android.graphics.Paint.Style.FILL);
            canvas.drawPath(path, paint);
        }
        if ((this.flags & 2) != 0) {
            // With scaleNumerator 3 and scaleDenominator 2, scale is 1.5. A line width of 0.5
            // becomes 0.75 and is then raised to the one-pixel minimum.
            float scale = (float) target.scaleNumerator / target.scaleDenominator;
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1.0f, this.lineWidth * scale));
            paint.setStrokeMiter(this.miterLimit);
            paint.setStrokeCap(this.cap == 1 ? android.graphics.Paint.Cap.ROUND : this.cap == 2 ? android.graphics.Paint.Cap.SQUARE : android.graphics.Paint.Cap.BUTT);
            paint.setStrokeJoin(this.join == 1 ? android.graphics.Paint.Join.ROUND : this.join == 2 ? android.graphics.Paint.Join.BEVEL : android.graphics.Paint.Join.MITER);
            // A dash array with fewer than two entries draws a solid line.
            paint.setPathEffect(this.dash != null && this.dash.length > 1 ? new android.graphics.DashPathEffect(scaled(this.dash, scale), this.dashPhase * scale) : null);
            canvas.drawPath(path, paint);
            // The effect is cleared because the paint is shared with later draws.
            paint.setPathEffect(null);
        }
        // Leaves the shared paint in fill style for the next object.
        paint.setStyle(android.graphics.Paint.Style.FILL);
        canvas.restore();
    }

    private static float[] scaled(float[] values, float scale) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each interval is kept at 0.1 or more, so at scale 2 the dash [0, 2] becomes [0.1,
            // 4].
            result[i] = Math.max(0.1f, values[i] * scale);
        }
        return result;
    }

    @Override
    public int getCost() {
        return 200;
    }
}
