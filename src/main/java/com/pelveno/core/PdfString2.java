/*
 * Holds a PDF string as raw bytes and writes it either as a hexadecimal string in angle brackets
 * or as a literal string in parentheses, escaping the bytes that the literal syntax reserves.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * A string of the stamper model; bytes holds the decrypted value.
 */
public final class PdfString2 extends PdfObject3 {
    public byte[] bytes;
    public boolean hex;

    public PdfString2(byte[] bytes, boolean hex) {
        this.bytes = bytes;
        this.hex = hex;
    }

    public PdfString2(String text) {
        this(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), false);
    }

    @Override
    public void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation) {
        byte[] data = crypt == null ? bytes : crypt.encrypt(number, generation, bytes);
        // Encrypted bytes can take any value, so whenever crypt is given the string goes out in
        // hex, whatever hex says; b & 0xff keeps a byte such as -1 printing as FF.
        if (hex || crypt != null) {
            out.write('<');
            for (byte b : data) {
                print(out, String.format("%02X", b & 0xff));
            }
            out.write('>');
            return;
        }
        out.write('(');
        for (byte b : data) {
            if (b == '(' || b == ')' || b == '\\') {
                out.write('\\');
                out.write(b);
            } else if (b == '\r') {
                // A raw carriage return inside a literal string would be read as an end of line
                // and normalised, so it is written as the escape instead.
                print(out, "\\r");
            } else {
                out.write(b);
            }
        }
        out.write(')');
    }

    @Override
    public String toString() {
        return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
