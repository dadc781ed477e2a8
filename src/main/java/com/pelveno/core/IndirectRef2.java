/*
 * Identifies a PDF indirect object by object number plus generation; matches and equals both
 * require both parts to agree, and toString gives the "n g R" form, such as "12 0 R".
 */
package com.pelveno.core;

/**
 * PDF间接引用，对象号+版本号
 */
public final class IndirectRef2 {
    public int objectNumber;
    public short generation;

    IndirectRef2(int number, int gen) {
        this.objectNumber = number;
        // The cast keeps only the low 16 bits, so a generation above 32767 is stored as a negative
        // short.
        this.generation = (short) gen;
    }

    final boolean matches(IndirectRef2 ref) {
        return ref.objectNumber == this.objectNumber &&
                ref.generation == this.generation;
    }

    public final boolean equals(Object obj) {
        return obj instanceof IndirectRef2 &&
                ((IndirectRef2) obj).objectNumber == this.objectNumber &&
                ((IndirectRef2) obj).generation == this.generation;
    }

    public final String toString() {
        return this.objectNumber + " " + this.generation + " R";
    }
}
