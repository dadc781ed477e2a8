package com.pelveno.core.base.error;

/** Thrown by the reader when the file has no PDF header. */
public class NotPdfException extends com.pelveno.core.engine.error.DamagedFileException {
    public NotPdfException() {
    }

    public NotPdfException(String message) {
        super(message);
    }
}
