package com.pelveno.core;

/** A font as the renderer uses it: its reference, type, weight, bounding box and flags. */
public class TextStyle {
    IndirectRef2 fontRef = new IndirectRef2(-1, -1);
    int fontType;
    float weight = 400.0f;
    /** The font bounding box in glyph space (thousandths of the size). */
    float[] bbox = {0, -200, 1000, 800};
    float ascent = 800.0f;
    float descent = -200.0f;
    int flags;
    boolean composite;
    CacheEntry2 charMap = new CacheEntry2();

    final float getAscent() {
        return this.ascent;
    }

    final float getDescent() {
        return this.descent;
    }

    /** The font type: 1 Type 1, 2 TrueType, 3 Type 3, 4 composite. */
    final int getType() {
        return this.composite ? 4 : this.fontType;
    }

    final boolean hasFlag1() {
        return (this.flags & 1) != 0;
    }

    final boolean hasFlag2() {
        return (this.flags & 2) != 0;
    }

    final boolean hasFlag4() {
        return (this.flags & 4) != 0;
    }

    final boolean hasFlag8() {
        return (this.flags & 8) != 0;
    }

    final boolean isComposite() {
        return this.composite;
    }

    final CacheEntry2 getCharMap() {
        return this.charMap;
    }
}
