/*
 * Holds two ints and a Holder created with each entry.
 */
package com.pelveno.core;

final class TableEntry {

    int first, second;
    Holder holder;

    TableEntry() {
        super();
        this.holder = new Holder();
    }
}
