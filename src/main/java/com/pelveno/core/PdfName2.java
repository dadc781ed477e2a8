/*
 * Holds a name without its slash, compares and hashes it by that text so it can key a map, and
 * writes it in PDF syntax with unsafe bytes escaped.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * A name of the stamper model, held without its slash.
 */
public final class PdfName2 extends PdfObject3 {
    public static final PdfName2 CONTENTS = new PdfName2("Contents");
    public static final PdfName2 RESOURCES = new PdfName2("Resources");
    public static final PdfName2 XOBJECT = new PdfName2("XObject");
    /** The trailer's catalog entry. */
    public static final PdfName2 LAST_PAGE = new PdfName2("Root");

    /**
     * Without the leading slash; write and toString add it.
     */
    public final String name;

    public PdfName2(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PdfName2 && ((PdfName2) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation) {
        out.write('/');
        for (byte b : name.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Bytes of the UTF-8 form that are outside the printable range become #XX, as do the
            // delimiters and '#' itself. For example, the name "A B" is written /A#20B.
            if (c <= 32 || c >= 127 || "#()<>[]{}/%".indexOf(c) >= 0) {
                print(out, String.format("#%02X", c));
            } else {
                out.write(c);
            }
        }
    }

    @Override
    public String toString() {
        return "/" + name;
    }
}
