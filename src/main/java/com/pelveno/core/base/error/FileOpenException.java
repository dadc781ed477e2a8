package com.pelveno.core.base.error;

/** Thrown by the reader when the file cannot be opened. */
public class FileOpenException extends com.pelveno.core.engine.error.OpenFileException {
    public FileOpenException() {
    }

    public FileOpenException(String message) {
        super(message);
    }
}
