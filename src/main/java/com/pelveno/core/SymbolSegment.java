/*
 * Segment with type code 1 holding count bitmap slots plus two PlaneBuffer references, all null
 * when created.
 */
package com.pelveno.core;

final class SymbolSegment extends Segment {

    Bitmap2[] bitmaps;
    PlaneBuffer firstBuffer, secondBuffer;
    int count;

    SymbolSegment(BitmapDecoder decoder, int index, int count) {
        super(index);
        this.count = count;
        this.bitmaps = new Bitmap2[this.count];
        this.firstBuffer = null;
        this.secondBuffer = null;
    }

    @Override
    final int getType() {
        return 1;
    }
}
