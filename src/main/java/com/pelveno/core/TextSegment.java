package com.pelveno.core;

/** A word or run of a text block: its bounds, baseline, size and glyphs. */
public final class TextSegment {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int baseline;
    public int fontSize;
    public TextSegment next;
    public TextSegment prev;
    public Glyph firstGlyph;
    public Glyph lastGlyph;
}
