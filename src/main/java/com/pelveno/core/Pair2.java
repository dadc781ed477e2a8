/*
 * Mutable pair of int coordinates, both zero when built.
 */
package com.pelveno.core;

final class Pair2 {

    int x, y;

    Pair2() {
        super();
        this.x = 0;
        this.y = 0;
    }
}
