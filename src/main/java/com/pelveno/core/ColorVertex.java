/*
 * A triangle corner in page coordinates, with a packed ARGB colour.
 */
package com.pelveno.core;

public final class ColorVertex {
    public int color;
    public float x;
    public float y;

    ColorVertex() {
    }
}
