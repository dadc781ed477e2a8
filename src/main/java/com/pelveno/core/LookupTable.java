/*
 * Plain holder of a size and three int arrays; no behaviour.
 */
package com.pelveno.core;

final class LookupTable {

    int size;
    int[] lengths, values, codes;

    private LookupTable() {
        super();
    }

    LookupTable(byte b) {
        this();
    }
}
