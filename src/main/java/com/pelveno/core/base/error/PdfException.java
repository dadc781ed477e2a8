package com.pelveno.core.base.error;

/** Thrown by the reader when the document structure cannot be read. */
public class PdfException extends com.pelveno.core.engine.error.BadCatalogException {
    public PdfException() {
    }

    public PdfException(String message) {
        super(message);
    }
}
