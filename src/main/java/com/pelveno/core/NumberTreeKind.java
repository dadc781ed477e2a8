package com.pelveno.core;

/** The kinds of number tree node. */
final class NumberTreeKind {
    static final int UNKNOWN = 0;
    static final int ROOT = 1;
    static final int INTERMEDIATE = 2;
    static final int LEAF = 3;
}
