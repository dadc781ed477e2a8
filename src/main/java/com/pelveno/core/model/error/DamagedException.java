package com.pelveno.core.model.error;

/** The file is damaged or is no PDF. */
public class DamagedException extends RuntimeException {
    public DamagedException() {
    }

    public DamagedException(String message) {
        super(message);
    }
}
