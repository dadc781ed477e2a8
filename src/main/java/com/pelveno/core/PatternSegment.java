/*
 * Segment with type code 2 that holds count bitmap slots, all null when created.
 */
package com.pelveno.core;

final class PatternSegment extends Segment {

    Bitmap2[] bitmaps;
    int count;

    PatternSegment(BitmapDecoder decoder, int index, int count) {
        super(index);
        this.count = count;
        this.bitmaps = new Bitmap2[this.count];
    }

    @Override
    final int getType() {
        return 2;
    }
}
