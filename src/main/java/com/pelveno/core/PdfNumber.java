/*
 * Holds a tagged number: type 1 means intValue is valid and type 2 means floatValue is valid; each
 * conversion reads the tagged field, and toInt truncates floats toward zero.
 */
package com.pelveno.core;

public final class PdfNumber {
    public Object objectValue;
    public int type;
    public int intValue = 0;
    public float floatValue = 0.0f;

    final boolean isNumber() {
        return this.type == 1 || this.type == 2;
    }

    final int toInt() {
        return this.type == 1 ? this.intValue : (int) this.floatValue;
    }

    final float toFloat() {
        return this.type == 1 ? (float) this.intValue : this.floatValue;
    }

    final double toDouble() {
        return this.type == 1 ? (double) this.intValue : (double) this.floatValue;
    }
}
