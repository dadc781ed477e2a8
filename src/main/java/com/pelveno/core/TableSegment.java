/*
 * Segment with type code 3 that keeps the given HuffmanNode array as its entries.
 */
package com.pelveno.core;

final class TableSegment extends Segment {

    HuffmanNode[] entries;

    TableSegment(BitmapDecoder decoder, int index, HuffmanNode[] entries) {
        super(index);
        this.entries = entries;
    }

    @Override
    final int getType() {
        return 3;
    }
}
