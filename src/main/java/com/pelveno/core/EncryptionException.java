package com.pelveno.core;

import com.toolkit.pdf.PdfProcessingException;

/**
 * The stamper cannot set the encryption it was asked for.
 */
public class EncryptionException extends PdfProcessingException {
    public EncryptionException(String message) {
        super(message);
    }
}
