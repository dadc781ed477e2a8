package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes the strings and dates of one object of a document, encrypted for that object when the
 * document encrypts its strings.
 */
public final class PdfWriter {
    private final PdfReader reader;
    private final int objectNumber;
    private final int generation;

    public PdfWriter(PdfReader reader, int objectNumber, int generation) {
        this.reader = reader;
        this.objectNumber = objectNumber;
        this.generation = generation;
    }

    /** A text string: its characters where each fits a byte, else UTF-16BE after a byte order mark. */
    public final void writeString(String text, DataOutput out) throws IOException {
        if (this.reader != null && this.reader.encrypted && this.reader.encryptString) {
            StringBuilder bytes = new StringBuilder();
            boolean wide = text.chars().anyMatch(c -> c > 255);
            if (wide) {
                bytes.append("\u00fe\u00ff");
            }
            for (char c : text.toCharArray()) {
                if (wide) {
                    bytes.append((char) (c >> 8));
                }
                bytes.append((char) (c & 0xff));
            }
            out.writeBytes("(" + this.reader.encryptString(bytes.toString(), this.objectNumber, this.generation) + ")");
        } else {
            out.writeBytes(ContentItem.encodeString(text, null, true));
        }
    }

    public final void writeDate(long time, DataOutput out) throws IOException {
        this.writeString(ContentItem.formatDate(time, Locale.US), out);
    }
}
