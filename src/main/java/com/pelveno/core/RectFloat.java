package com.pelveno.core;

/** A rectangle in user space, for the bounds of a transparency group. */
public final class RectFloat {
    public float left;
    public float bottom;
    public float right;
    public float top;
}
