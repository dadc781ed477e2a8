/*
 * Pairs an int value with a Marker created at construction.
 */
package com.pelveno.core;

final class Holder {

    int value;
    Marker marker;

    Holder() {
        super();
        this.marker = new Marker((byte) 0);
    }
}
