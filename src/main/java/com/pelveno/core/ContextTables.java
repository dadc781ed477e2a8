/*
 * Plain holder of a size and three int arrays; no behaviour.
 */
package com.pelveno.core;

final class ContextTables {

    int size;
    int[] lengths, values, codes;

    private ContextTables() {
        super();
    }

    ContextTables(byte b) {
        this();
    }
}
