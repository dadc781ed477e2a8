package com.pelveno.core;

final class DecodeParams {

    int x, y, width, height;
    boolean flag;
    int offset, length, level, index;
    int[] values;
    int[][] table;
    int[] starts, ends, counts;
    int position;
    char[] chars;
    int count;
    ArithState arithStateRef;
    PlaneBuffer refs;

    private DecodeParams() {
        super();
    }

    DecodeParams(byte b) {
        this();
    }
}
