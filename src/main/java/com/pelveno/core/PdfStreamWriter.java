package com.pelveno.core;

import com.toolkit.pdf.PdfProcessingException;
import com.toolkit.pdf.StamperWriter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A stamper: changes a BytesDocument and writes it to a file, as an appended update or as a new
 * file.
 */
public final class PdfStreamWriter {
    public final StamperWriter output;

    /** version is the digit after "1." for a rewritten file, or '\0' to keep the source's. */
    public PdfStreamWriter(BytesDocument document, FileOutputStream out, char version, boolean append) throws IOException {
        output = new StamperWriter(document, out, version, append);
    }

    public PdfStreamWriter(BytesDocument document, FileOutputStream out) throws IOException {
        this(document, out, '\0', false);
    }

    /** Checks that the document may be changed before anything is stamped. */
    public void open() throws PdfProcessingException {
        if (!output.reader.isModifiable()) {
            throw new PdfProcessingException("The document was not opened with the permission to change it");
        }
    }

    public void close() throws IOException {
        output.close();
    }
}
