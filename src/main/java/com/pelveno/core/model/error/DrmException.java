package com.pelveno.core.model.error;

/** The file is wrapped in a DRM container. */
public class DrmException extends RuntimeException {
    public DrmException() {
    }

    public DrmException(String message) {
        super(message);
    }
}
