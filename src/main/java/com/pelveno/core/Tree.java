/*
 * Field holder for an array of DecodeParams blocks, two Flag arrays and grid bounds.
 */
package com.pelveno.core;

final class Tree {

    DecodeParams[] blocks;
    Flag[] inclusionTree, zeroPlaneTree;
    int columns, rows, levels, x0, y0, x1, y1, size, offset, length, min, max, capacity, depth;

    private Tree() {
        super();
    }

    Tree(byte b) {
        this();
    }
}
