package com.pelveno.core.viewer.selection;

/** A range of glyph indexes of a page's text, end exclusive. */
public final class TextRange {
    public int start;
    public int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
