package com.pelveno.core.model.error;

/** The file cannot be opened for reading. */
public class OpenFileException extends RuntimeException {
    public OpenFileException() {
    }

    public OpenFileException(String message) {
        super(message);
    }
}
