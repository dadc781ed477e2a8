package com.pelveno.core;

/** The null object where a value must not be Java null. */
final class PdfNull {
    static final PdfNull INSTANCE = new PdfNull();

    private PdfNull() {
    }

    public String toString() {
        return "null";
    }
}
