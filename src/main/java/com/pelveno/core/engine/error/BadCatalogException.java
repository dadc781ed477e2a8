package com.pelveno.core.engine.error;

/** Catalog error as the viewer catches it; the app catches its superclass. */
public class BadCatalogException extends com.pelveno.core.model.error.BadCatalogException {
    public BadCatalogException() {
    }

    public BadCatalogException(String message) {
        super(message);
    }
}
