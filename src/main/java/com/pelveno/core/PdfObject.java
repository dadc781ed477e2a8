package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A value of the reading side wrapped for writing back into a document: dictionaries, arrays,
 * names, numbers and booleans get their own kinds; references, strings and null are written from
 * the value here.
 */
public class PdfObject {
    public Object value;

    PdfObject(Object value) {
        this.value = value;
    }

    public static PdfObject fromObject(Object object) {
        if (object instanceof PdfDictionary || object instanceof PdfArray) {
            return ObjectWrapper.wrap(object);
        }
        if (object instanceof String && ((String) object).startsWith("/")) {
            return new PdfName(object);
        }
        if (object instanceof Boolean) {
            return new BooleanObject(object);
        }
        if (object instanceof Integer || object instanceof Long) {
            return new LongValue(object);
        }
        if (object instanceof Float || object instanceof Double) {
            return new PdfReal(object);
        }
        return new PdfObject(object);
    }

    public static PdfObject toMap(PdfDictionary dictionary) {
        return new PdfMap(dictionary);
    }

    public void writeTo(DataOutput out, PdfWriter writer) throws IOException {
        if (this.value instanceof PdfString) {
            writer.writeString(((PdfString) this.value).value, out);
        } else if (this.value instanceof IndirectRef2) {
            out.writeBytes(this.value.toString());
        } else {
            out.writeBytes(this.value == null || this.value instanceof PdfNull ? "null" : this.value.toString());
        }
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
