/*
 * Holds an int value and a boolean called known; no behaviour.
 */
package com.pelveno.core;

final class Flag {

    boolean known;
    int value;

    private Flag() {
        super();
    }

    Flag(byte b) {
        this();
    }
}
