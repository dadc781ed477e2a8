package com.pelveno.core;

/**
 * A reference that knows the document it points into, so it can be resolved.
 */
public final class ContentObject extends PdfNumeric {
    public final BytesDocument document;

    public ContentObject(BytesDocument document, int number, int generation) {
        super(number, generation);
        this.document = document;
    }

    public final ContentObject toReference() {
        return this;
    }
}
