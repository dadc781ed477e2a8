package com.pelveno.core;

import java.io.IOException;

/**
 * A document of the stamper model could not be read.
 */
public class PdfParseException extends IOException {
    public PdfParseException(String message) {
        super(message);
    }
}
