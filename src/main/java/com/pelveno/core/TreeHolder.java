/*
 * Wraps an array of Tree objects and has no behaviour of its own.
 */
package com.pelveno.core;

final class TreeHolder {

    Tree[] trees;

    private TreeHolder() {
        super();
    }

    TreeHolder(byte b) {
        this();
    }
}
