/*
 * Plain holder of a size, a bit count and two int arrays.
 */
package com.pelveno.core;

final class CodeTable {

    int size, bits;
    int[] codes, values;

    private CodeTable() {
        super();
    }

    CodeTable(byte b) {
        this();
    }
}
