package com.pelveno.core.model.error;

/** The document is encrypted and the password is missing or wrong. */
public class EncryptedException extends RuntimeException {
    public EncryptedException() {
    }

    public EncryptedException(String message) {
        super(message);
    }
}
