package com.pelveno.core.base.error;

/** Thrown by the reader when no password opens the document. */
public class InvalidPasswordException extends com.pelveno.core.engine.error.PasswordException {
    public InvalidPasswordException() {
    }

    public InvalidPasswordException(String message) {
        super(message);
    }
}
