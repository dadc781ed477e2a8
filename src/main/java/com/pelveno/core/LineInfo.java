package com.pelveno.core;

/** How a text block lines up with the blocks above and below it. */
public final class LineInfo {
    public TextBlock block;
    public int extent;
    public int startDeltaAbove;
    public int endDeltaAbove;
    public int startDeltaBelow;
    public int endDeltaBelow;
}
