/*
 * Base of the segment types: each keeps an index and reports a type code.
 */
package com.pelveno.core;

public abstract class Segment {

    int index;

    public Segment() {
        super();
    }

    Segment(int index) {
        this.index = index;
    }

    abstract int getType();
}
