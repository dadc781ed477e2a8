package com.pelveno.core;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for objects of the reading side.
 */
public final class PdfObjects {
    /** The object itself, or null where the document holds the null object. */
    public static Object resolve(Object object) {
        return object instanceof PdfNull ? null : object;
    }

    /** The data of a stream, decrypted and with its filters undone. */
    public static byte[] readStreamBytes(PdfStream stream) {
        stream.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = stream.readBytes(buffer, 0, buffer.length)) > 0; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
