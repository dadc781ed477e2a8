package com.pelveno.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents a PDF array object type.
 * Objects are heterogeneous and may contain indirect object references.
 */
public final class PdfArray {

    private PdfReader    reader;
    public     Vector  elements;

    public PdfArray(PdfReader reader) {
        this.reader = reader;
        elements   = new Vector(4);
    }

    public final int size() {
        return this.elements.size();
    }

    /**
     * Returns the element at the given index, indirect references resolved.
     */
    public final Object getResolved(int index) {
        // An out-of-range index returns null instead of throwing, so it cannot be told apart from
        // a null result.
        if (index >= 0 && index < elements.size()) {
            Object obj = elements.elementAt(index);
            if (obj instanceof IndirectRef2) {
                // The resolved object is not stored back; each call resolves again.
                obj = reader.resolve((IndirectRef2)obj);
            }
            return obj;
        }

        return null;
    }

    /**
     * Adds an element to the array.
     */
    public final void add(Object obj) {
        elements.addElement(obj);
    }

    /**
     * Returns the element at the given index without resolving indirect references.
     */
    public final Object getRaw(int index) {
        if (index >= 0 && index < elements.size()) {
            return elements.elementAt(index);
        }
        else {
            return null;
        }
    }

    public final String toString() {
        boolean firstItem = true;
        StringBuffer sb = new StringBuffer();

        sb.append('[');
        Enumeration en = this.elements.elements();
        while (en.hasMoreElements()) {
            String item = en.nextElement().toString();
            // No space goes before names ("/") or strings and dictionaries ("<"), since these
            // delimit themselves, e.g. [1 2/N<<...>>].
            if (!firstItem && !item.startsWith("/") && !item.startsWith("<")) {
                sb.append(' ');
            }
            sb.append(item);
            firstItem = false;
        }
        sb.append(']');

        return sb.toString();
    }

}
