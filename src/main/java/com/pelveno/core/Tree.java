package com.pelveno.core;

final class Tree {

    DecodeParams[] codeEntries;
    Flag[] leftNodes, rightNodes;
    int size, offset, length, min, max, capacity, depth;

    private Tree() {
        super();
    }

    Tree(byte b) {
        this();
    }
}
