package com.pelveno.core;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes one object of an appended update: "n g obj", its value, "endobj".
 */
final class TaskOwner {
    private final IndirectRef2 ref;

    TaskOwner(IndirectRef2 ref) {
        this.ref = ref;
    }

    /** value is a wrapped object or a dictionary of the reading side. */
    void write(DataOutputStream out, PdfWriter writer, Object value) throws IOException {
        out.writeBytes(this.ref.objectNumber + " " + this.ref.generation + " obj\n");
        (value instanceof PdfObject ? (PdfObject) value : PdfObject.fromObject(value)).writeTo(out, writer);
        out.writeBytes("\nendobj\n");
    }
}
