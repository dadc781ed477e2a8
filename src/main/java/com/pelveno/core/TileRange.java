/*
 * A plain holder for four edge coordinates and a depth value, all starting at zero.
 */
package com.pelveno.core;

final class TileRange {
    int top;
    int bottom;
    int left;
    int right;
    int depth;

    private TileRange() {
    }

    TileRange(byte marker) {
        this();
    }
}
