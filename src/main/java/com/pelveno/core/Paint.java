package com.pelveno.core;

/** How a path is painted: 2 is a plain colour (a pattern or shading is another type). */
public final class Paint {
    private final int type;

    public Paint() {
        this.type = 2;
    }

    final int getType() {
        return this.type;
    }
}
