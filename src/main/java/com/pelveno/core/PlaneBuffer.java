/*
 * Keeps two parallel byte arrays of equal length, a data plane and a flag plane, which are always
 * written, copied and cleared together.
 */
package com.pelveno.core;

import java.util.Arrays;

public final class PlaneBuffer {
    int size;
    byte[] data;
    byte[] flags;

    PlaneBuffer(int size) {
        this.size = size;
        this.data = new byte[this.size];
        this.flags = new byte[this.size];
        this.clear();
    }

    /**
     * Leaves size at 0 and both arrays null, so copy, set, copyFrom and clear need the sized
     * constructor.
     */
    public PlaneBuffer() {
    }

    final PlaneBuffer copy() {
        PlaneBuffer copy = new PlaneBuffer(this.size);
        System.arraycopy(this.data, 0, copy.data, 0, this.size);
        System.arraycopy(this.flags, 0, copy.flags, 0, this.size);
        return copy;
    }

    final void set(int index, int value) {
        // Keeps only the low 8 bits, so 300 is stored as 44; the matching flag is reset to 0.
        this.data[index] = (byte) (value & 255);
        this.flags[index] = 0;
    }

    final void copyFrom(PlaneBuffer source) {
        System.arraycopy(source.data, 0, this.data, 0, this.size);
        System.arraycopy(source.flags, 0, this.flags, 0, this.size);
    }

    final void clear() {
        Arrays.fill(this.data, (byte) 0);
        Arrays.fill(this.flags, (byte) 0);
    }
}
