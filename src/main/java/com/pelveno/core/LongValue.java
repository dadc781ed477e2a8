/*
 * Number object that writes its value as decimal text; writeTo and toString give the same digits.
 * The Object constructor accepts an Integer or a Long, and any other object leaves the value at 0.
 */
package com.pelveno.core;

import java.io.DataOutput;
import java.io.IOException;

public final class LongValue extends PdfObject {

    private long value;

    LongValue(long value) {
        super(null);
        this.value = value;
    }

    @Override
    public final void writeTo(DataOutput output, PdfWriter writer) throws IOException {
        output.writeBytes(Long.toString(this.value));
    }

    LongValue(Object object) {
        super(object);
        if (object instanceof Integer) {
            this.value = (Integer) object;
            return;
        }
        if (object instanceof Long) {
            this.value = (Long) object;
        }
    }

    @Override
    public final String toString() {
        return Long.toString(this.value);
    }
}
