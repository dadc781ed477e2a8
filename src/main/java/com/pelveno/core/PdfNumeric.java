/*
 * Holds the object and generation numbers of an indirect reference and writes them as "n g R".
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * An indirect reference of the stamper model ("12 0 R").
 */
public class PdfNumeric extends PdfObject3 {
    public int number;
    public int generation;

    public PdfNumeric(int number, int generation) {
        this.number = number;
        this.generation = generation;
    }

    public final int getNumber() {
        return number;
    }

    @Override
    public final boolean isReference() {
        return true;
    }

    @Override
    public void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation) {
        // Writes the reference's own numbers, not those of the enclosing object passed in, for
        // example 12 0 R; there is no string here to encrypt.
        print(out, this.number + " " + this.generation + " R");
    }

    @Override
    public String toString() {
        return number + " " + generation + " R";
    }
}
