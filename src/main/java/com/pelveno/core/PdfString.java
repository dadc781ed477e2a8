/*
 * Wraps a string value; it can be built from a String, a StringBuffer's contents, or the first
 * length chars of an array, and toString puts parentheses around the value.
 */
package com.pelveno.core;

/**
 * 封装了String
 */
public final class PdfString {
    public String value;

    public PdfString(String value) {
        this.value = value;
    }

    PdfString(StringBuffer buffer) {
        this.value = buffer.toString();
    }

    PdfString(char[] chars, int length) {
        this.value = new String(chars, 0, length);
    }

    public final String getValue() {
        return this.value;
    }

    public final String toString() {
        return "(" + this.value + ")";
    }
}
