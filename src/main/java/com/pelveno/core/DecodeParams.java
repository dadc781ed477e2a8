/*
 * Mutable bag of fields for one block of decoding work: position and size, value and table arrays,
 * plus reader and context references. It has no logic; the byte constructor only delegates.
 */
package com.pelveno.core;

final class DecodeParams {

    int x, y, width, height;
    boolean flag;
    int offset, length, level, index;
    int[] values;
    int[][] tables;
    int[] starts, ends, counts;
    int position;
    char[] chars;
    int count;
    ArithState reader;
    PlaneBuffer context;
    boolean active;
    int baseX, baseY, bitPlanes, depth, flags, mode, step;
    int[] lengths, offsets, ranges;

    private DecodeParams() {
        super();
    }

    DecodeParams(byte b) {
        this();
    }
}
