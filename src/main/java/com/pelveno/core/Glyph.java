package com.pelveno.core;

/** One character of a page's text layout, in page units and in view units. */
public final class Glyph {
    public int index;
    public char character;
    public int flags;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int baseline;
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;
    public Glyph next;
    public Glyph prev;
}
