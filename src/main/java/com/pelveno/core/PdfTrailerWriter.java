/*
 * Turns the info map into one dictionary of strings and writes it unencrypted into out, under
 * object and generation 0. Each value is stored as Latin-1 bytes when every character fits one
 * byte, and otherwise as UTF-16BE after the FE FF byte order mark.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the document information entries (title, author, dates, ...) as the information
 * dictionary that the stamper's trailer points at.
 */
public final class PdfTrailerWriter {
    private final ByteArrayOutputStream out;
    private final HashMap info;

    public PdfTrailerWriter(ByteArrayOutputStream out, HashMap info) {
        this.out = out;
        this.info = info;
    }

    public void write() {
        PdfDictionary2 dictionary = new PdfDictionary2();
        // TreeMap sorts the entries by key, which fixes the output order; the keys must be
        // mutually comparable.
        for (Object entry : new TreeMap(info).entrySet()) {
            String value = String.valueOf(((Map.Entry) entry).getValue());
            boolean latin = value.chars().allMatch(c -> c < 256);
            byte[] bytes;
            if (latin) {
                bytes = value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            } else {
                // For example, Ω becomes FE FF 03 A9, while a value with only é in it stays at one
                // byte per character.
                byte[] text = value.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
                bytes = new byte[text.length + 2];
                bytes[0] = (byte) 0xfe;
                bytes[1] = (byte) 0xff;
                System.arraycopy(text, 0, bytes, 2, text.length);
            }
            dictionary.put(String.valueOf(((Map.Entry) entry).getKey()), new PdfString2(bytes, false));
        }
        dictionary.write(out, null, 0, 0);
    }
}
