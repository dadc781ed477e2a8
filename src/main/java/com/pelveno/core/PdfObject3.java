package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * An object of the stamper model: the document that BytesDocument reads and the stamper writes.
 */
public abstract class PdfObject3 {
    public boolean isReference() {
        return false;
    }

    public boolean isStream() {
        return false;
    }

    /**
     * Writes the object in PDF syntax. With crypt set, strings and stream data are encrypted for
     * the object numbered number / generation.
     */
    public abstract void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation);

    static void print(ByteArrayOutputStream out, String text) {
        for (int i = 0; i < text.length(); i++) {
            out.write(text.charAt(i));
        }
    }
}
