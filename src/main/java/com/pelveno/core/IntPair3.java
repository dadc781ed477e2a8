/*
 * A mutable pair of ints; the no-argument constructor leaves both at zero.
 */
package com.pelveno.core;

public final class IntPair3 {
    int x;
    int y;

    public IntPair3() {
    }

    IntPair3(int first, int second) {
        this.x = first;
        this.y = second;
    }
}
