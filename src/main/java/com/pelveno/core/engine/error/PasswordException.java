package com.pelveno.core.engine.error;

/** Password error as the viewer catches it; the app catches its superclass. */
public class PasswordException extends com.pelveno.core.model.error.EncryptedException {
    public PasswordException() {
    }

    public PasswordException(String message) {
        super(message);
    }
}
