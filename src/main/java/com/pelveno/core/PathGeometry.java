package com.pelveno.core;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.b.a.a.geometry.XYRect;

/**
 * The current path of the graphics state, in user space, with what the renderer needs to place
 * it: its bounds, fill rule, whether it is a plain rectangle, and the triangle of a shading.
 */
public final class PathGeometry {
    /** The path in user space. */
    final Path userPath = new Path();
    /** The path in device space, after setMatrix. */
    Path path = new Path();
    /** The user-space bounds of the points. */
    RectF rect = new RectF();
    /** 1 nonzero winding, 2 even-odd. */
    int fillType = 1;
    boolean isClipRect;
    boolean isClipPath;
    boolean isShading;
    float shade0;
    float shade1;
    float shade2;
    float shade3;
    float shade4;
    float shade5;
    private int points;
    private boolean onlyRectangle = true;

    private void addPoint(float x, float y) {
        if (this.points++ == 0) {
            this.rect.set(x, y, x, y);
        } else {
            this.rect.union(x, y);
        }
    }

    final void reset() {
        this.userPath.rewind();
        this.points = 0;
        this.onlyRectangle = true;
        this.isShading = false;
        this.rect.setEmpty();
    }

    final void moveTo(float x, float y) {
        this.userPath.moveTo(x, y);
        this.addPoint(x, y);
    }

    final void lineTo(float x, float y) {
        this.userPath.lineTo(x, y);
        this.addPoint(x, y);
        this.onlyRectangle = false;
    }

    final void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        this.userPath.cubicTo(x1, y1, x2, y2, x3, y3);
        this.addPoint(x1, y1);
        this.addPoint(x2, y2);
        this.addPoint(x3, y3);
        this.onlyRectangle = false;
    }

    final void rectangle(float x, float y, float width, float height) {
        this.userPath.addRect(Math.min(x, x + width), Math.min(y, y + height), Math.max(x, x + width), Math.max(y, y + height), Path.Direction.CW);
        this.addPoint(x, y);
        this.addPoint(x + width, y + height);
    }

    final void closePath() {
        this.userPath.close();
    }

    private static Matrix toMatrix(float[] m) {
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] {m[0], m[2], m[4], m[1], m[3], m[5], 0, 0, 1});
        return matrix;
    }

    /** The path in device space under matrix (a, b, c, d, e, f). */
    final Path buildPath(float[] matrix) {
        Path device = new Path();
        this.userPath.transform(toMatrix(matrix), device);
        return device;
    }

    /** Sets the device path and whether it is an axis-aligned rectangle there. */
    final void setMatrix(float[] matrix) {
        this.path = this.buildPath(matrix);
        this.isClipRect = this.onlyRectangle && this.points > 0 && matrix[1] == 0 && matrix[2] == 0;
        this.isClipPath = !this.isClipRect && this.points > 0;
    }

    /** The device bounds under matrix, grown by half the line width. */
    final XYRect getBounds(float[] matrix, float lineWidth) {
        RectF bounds = new RectF();
        this.buildPath(matrix).computeBounds(bounds, true);
        float grow = lineWidth / 2.0f;
        int left = (int) Math.floor(bounds.left - grow);
        int top = (int) Math.floor(bounds.top - grow);
        return new XYRect(left, top, (int) Math.ceil(bounds.right + grow) - left, (int) Math.ceil(bounds.bottom + grow) - top);
    }
}
