package com.pelveno.core;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a PDF dictionary object type.
 * Keys are stored as String including the "/" prefix,
 * e.g., "/Type", "/Font", "/Length".
 * <p>
 * Holds a reference to the PdfReader (owner document) so that
 * getResolved() can resolve indirect references on-the-fly.
 */
public final class PdfDictionary extends Hashtable {

    public PdfReader reader;

    public PdfDictionary(PdfReader reader) {
        super(8);
        this.reader = reader;
    }

    public final void putEntry(String key, PdfNumber value) {
        // Null keys and type 14 values are dropped. Types 1 and 2 store the int or float field;
        // any other type stores objectValue.
        if (key == null || value.type == 14) {
            return;
        }
        else if (value.type == 2) {
            this.put(key, value.floatValue);
        }
        else if (value.type == 1) {
            this.put(key, value.intValue);
        }
        else {
            this.put(key, value.objectValue);
        }
    }

    public final void putEntry(String key, Object value) {
        // Hashtable throws NullPointerException on a null key or value, so such pairs are skipped.
        if (key != null && value != null) {
            this.put(key, value);
        }
    }

    /**
     * Returns true if this dictionary's /Type value is the given
     * string instance (reference comparison).
     */
    final boolean isType(String type) {
        // Only true when the stored value is the very same String instance. An equal string built
        // elsewhere gives false.
        return get("/Type") == type;
    }

    /**
     * Returns the raw value for the given key, resolving indirect references.
     */
    public final Object getResolved(String key) {
        Object obj = this.get(key);
        // Resolution is not cached; the stored value stays an IndirectRef2.
        return (obj instanceof IndirectRef2)? reader.resolve((IndirectRef2)obj) : obj;
    }

    /**
     * Returns the dictionary contents in PDF-like textual form.
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<<");

        // Hashtable enumeration order is unspecified, so key order differs from the source order.
        Enumeration en = keys();
        while (en.hasMoreElements()) {
            String key;
            sb.append(key=(String)en.nextElement());
            sb.append(' ');
            sb.append(get(key));
        }

        sb.append(">>");
        return sb.toString();
    }

}
