/*
 * Copies the elements of a reading-side PdfArray into its own list, each converted by
 * PdfObject.fromObject, and writes them back as a PDF array; any other wrapped value starts the
 * list empty.
 */
package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An array of the reading side wrapped for writing back.
 */
final class PdfList extends ObjectWrapper {
    private final ArrayList items = new ArrayList();

    PdfList(Object array) {
        super(array);
        if (array instanceof PdfArray) {
            for (Object item : ((PdfArray) array).elements) {
                this.items.add(PdfObject.fromObject(item));
            }
        }
    }

    @Override
    final void put(PdfName name, PdfObject value) {
        // Arrays have no keys: name is ignored and value is appended at the end.
        this.items.add(value);
    }

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }

    @Override
    public final void writeTo(DataOutput out, PdfWriter writer) throws IOException {
        // Each element is preceded by a space, so the elements 1 and /A are written "[ 1 /A ]" and
        // an empty list "[ ]".
        out.writeBytes("[");
        for (Object item : this.items) {
            out.writeBytes(" ");
            ((PdfObject) item).writeTo(out, writer);
        }
        out.writeBytes(" ]");
    }
}
