package com.pelveno.core;

/**
 * A rectangle in PDF units, given by its left, bottom, right and top edges.
 */
public final class FloatRect {
    public float left;
    public float bottom;
    public float right;
    public float top;

    public FloatRect(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return top - bottom;
    }

    /** The same rectangle turned a quarter: x and y swap. */
    public FloatRect rotate() {
        return new FloatRect(bottom, left, top, right);
    }
}
