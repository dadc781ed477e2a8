package com.pelveno.core;

/** A block of text of a page's layout: its bounds, segments and neighbours. */
public final class TextBlock {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int baseline;
    public int center;
    public int maxGap;
    public int orientation;
    public TextBlock next;
    public TextBlock prev;
    public TextBlock above;
    public TextBlock below;
    public TextSegment firstSegment;
    public TextSegment lastSegment;
}
