package com.pelveno.core;

final class Flag {

    boolean isSet;
    int number;

    private Flag() {
        super();
    }

    Flag(byte b) {
        this();
    }
}
