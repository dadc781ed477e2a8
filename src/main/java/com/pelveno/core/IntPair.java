/*
 * Holds a start and an end int; the byte argument is ignored.
 */
package com.pelveno.core;

final class IntPair {
    int start;
    int end;

    private IntPair() {}

    IntPair(byte b) {
        this();
    }
}
