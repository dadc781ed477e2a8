package com.toolkit.pdf;

/**
 * The stamper could not read or write the document, e.g. for a wrong password or a missing
 * permission.
 */
public class PdfProcessingException extends Exception {
    public PdfProcessingException(String message) {
        super(message);
    }
}
