package com.pelveno.core.base.error;

/** Thrown by the reader for a DRM container instead of a PDF. */
public class DrmFileException extends com.pelveno.core.model.error.DrmException {
    public DrmFileException() {
    }

    public DrmFileException(String message) {
        super(message);
    }
}
