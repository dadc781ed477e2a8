package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An array of the stamper model.
 */
public final class PdfArray2 extends PdfObject3 {
    public final ArrayList<PdfObject3> elements = new ArrayList<PdfObject3>();

    public int size() {
        return elements.size();
    }

    /** The element at index, with references resolved. */
    public PdfObject3 get(int index) {
        return BytesDocument.getDirectObject(elements.get(index));
    }

    public PdfObject3 getDirect(int index) {
        return get(index);
    }

    /** The elements as stored; remove() takes one out of the array. */
    public Iterator<PdfObject3> iterator() {
        return elements.iterator();
    }

    public void add(PdfObject3 object) {
        elements.add(object);
    }

    @Override
    public void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation) {
        out.write('[');
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                out.write(' ');
            }
            elements.get(i).write(out, crypt, number, generation);
        }
        out.write(']');
    }
}
