package com.pelveno.core.engine.error;

/** Open error as the viewer catches it; the app catches its superclass. */
public class OpenFileException extends com.pelveno.core.model.error.OpenFileException {
    public OpenFileException() {
    }

    public OpenFileException(String message) {
        super(message);
    }
}
