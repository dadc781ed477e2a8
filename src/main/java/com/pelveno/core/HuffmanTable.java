/*
 * Holds decoding tables: four 17-slot short arrays and a 256-entry lookup are allocated up front,
 * while values and indices stay null until assigned.
 */
package com.pelveno.core;

final class HuffmanTable {
    int[] indices;
    int[] values;
    short[] lookup;
    short[] counts;
    short[] offsets;
    short[] symbols;
    short[] codes;

    private HuffmanTable() {
        this.counts = new short[17];
        this.offsets = new short[17];
        this.symbols = new short[17];
        this.codes = new short[17];
        this.lookup = new short[256];
        this.values = null;
        this.indices = null;
    }

    HuffmanTable(byte marker) {
        this();
    }
}
