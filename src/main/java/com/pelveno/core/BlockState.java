/*
 * Holds a block's integer bounds and counters along with three parallel four-slot arrays, which
 * the private constructor allocates.
 */
package com.pelveno.core;

final class BlockState {
    int size;
    int low;
    int high;
    int count;
    int cursor;
    boolean[] flags;
    int[] starts;
    int[] ends;

    private BlockState() {
        this.flags = new boolean[4];
        this.starts = new int[4];
        this.ends = new int[4];
    }

    BlockState(byte marker) {
        this();
    }
}
