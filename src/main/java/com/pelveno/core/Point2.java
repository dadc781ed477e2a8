/*
 * Mutable pair of int coordinates, both zero when built.
 */
package com.pelveno.core;

final class Point2 {

    int x, y;

    Point2() {
        super();
        this.x = 0;
        this.y = 0;
    }
}
