package com.pelveno.core;

import java.io.IOException;

/**
 * The document that a PdfWriter3 fills with pages: begin writes the file's start, end finishes
 * and closes it (once).
 */
public final class PdfOutputHandler {
    PdfWriter3 writer;
    private boolean ended;

    public void begin() throws IOException {
        writer.begin();
    }

    public void end() throws IOException {
        if (!ended && writer != null) {
            ended = true;
            writer.finish();
        }
    }
}
