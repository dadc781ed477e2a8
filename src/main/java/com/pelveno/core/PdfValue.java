/*
 * Stores a PDF number, boolean or null as its token text and prints that text unchanged.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * A number, boolean or null of the stamper model, kept as its PDF token.
 */
public final class PdfValue extends PdfObject3 {
    public static final PdfValue NULL = new PdfValue("null");

    public final String text;

    public PdfValue(String text) {
        this.text = text;
    }

    public PdfValue(double value) {
        // Whole numbers below 1e15 print without a point (2.0 gives 2); others keep at most four
        // decimals, so 1/3 gives 0.3333. NaN and infinities reach BigDecimal, which throws
        // NumberFormatException.
        this(value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value)
                : new java.math.BigDecimal(value).setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
    }

    public double doubleValue() {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int intValue() {
        return (int) doubleValue();
    }

    @Override
    public void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation) {
        print(out, text);
    }

    @Override
    public String toString() {
        return text;
    }
}
