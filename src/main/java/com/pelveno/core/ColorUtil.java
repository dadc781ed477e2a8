package com.pelveno.core;

/** A colour value: its components in 16.16 fixed point. */
public final class ColorUtil {
    public int[] components = new int[4];

    /** A component in 0..1 as 16.16 fixed point. */
    static int toComponent(double value) {
        return (int) Math.round(Math.max(0.0, Math.min(1.0, value)) * 65536.0);
    }

    /** A 16.16 component as a byte value 0..255. */
    static int toChannel(int component) {
        return Math.max(0, Math.min(255, (int) (((long) component * 255 + 32768) >> 16)));
    }
}
