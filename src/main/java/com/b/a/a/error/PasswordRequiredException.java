package com.b.a.a.error;

/** Saving or printing needs the document's password. */
public class PasswordRequiredException extends RuntimeException {
    public PasswordRequiredException(String message) {
        super(message);
    }
}
