package com.pelveno.core.engine.error;

/** Damaged-file error as the viewer catches it; the app catches its superclass. */
public class DamagedFileException extends com.pelveno.core.model.error.DamagedException {
    public DamagedFileException() {
    }

    public DamagedFileException(String message) {
        super(message);
    }
}
