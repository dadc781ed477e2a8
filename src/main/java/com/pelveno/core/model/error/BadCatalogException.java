package com.pelveno.core.model.error;

/** The document's catalog or page tree cannot be read. Unchecked: the engine throws it from methods that declare nothing. */
public class BadCatalogException extends RuntimeException {
    public BadCatalogException() {
    }

    public BadCatalogException(String message) {
        super(message);
    }
}
