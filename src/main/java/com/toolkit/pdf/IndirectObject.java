package com.toolkit.pdf;

import com.pelveno.core.ContentObject;

/**
 * An object that a stamper wrote into the document's body.
 */
public final class IndirectObject {
    private final ContentObject reference;

    public IndirectObject(ContentObject reference) {
        this.reference = reference;
    }

    public ContentObject getReference() {
        return reference;
    }
}
