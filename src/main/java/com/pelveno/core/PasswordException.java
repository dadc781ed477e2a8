package com.pelveno.core;

/** A document needed for saving is encrypted and the password given does not open it. */
public class PasswordException extends RuntimeException {
    public PasswordException(String message) {
        super(message);
    }
}
