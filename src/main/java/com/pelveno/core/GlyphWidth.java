package com.pelveno.core;

/** The advance width of a named glyph of a standard font, in thousandths of the font size. */
final class GlyphWidth {
    final String name;
    final int width;

    GlyphWidth(String name, int width) {
        this.name = name;
        this.width = width;
    }
}
