/*
 * Keeps the entries of a stamper-model dictionary in insertion order and writes them back in that
 * order. get returns a stored value as is. getDirect and the typed getters pass it through
 * BytesDocument.getDirectObject first, and answer null or a fallback when it is of another kind.
 * getAsNumeric differs: it looks only at the stored value. The String overloads wrap the key in a
 * PdfName2, which compares by name, so both key forms reach the same entry.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dictionary of the stamper model; get returns values as stored, the typed getters resolve
 * references.
 */
public class PdfDictionary2 extends PdfObject3 {
    /**
     * The iteration order here is the order write emits. Putting an existing key keeps its first
     * position and only replaces the value.
     */
    public final LinkedHashMap<PdfName2, PdfObject3> map = new LinkedHashMap<PdfName2, PdfObject3>();

    public PdfObject3 get(PdfName2 key) {
        return map.get(key);
    }

    public PdfObject3 getDirect(PdfName2 key) {
        return BytesDocument.getDirectObject(map.get(key));
    }

    public void put(PdfName2 key, PdfObject3 value) {
        map.put(key, value);
    }

    public void remove(PdfName2 key) {
        map.remove(key);
    }

    public ArrayList<PdfName2> getKeys() {
        return new ArrayList<PdfName2>(map.keySet());
    }

    public int size() {
        return map.size();
    }

    /** The value when it is a reference, else null. */
    public PdfNumeric getAsNumeric(PdfName2 key) {
        PdfObject3 value = map.get(key);
        // The stored value is not resolved, since resolving would replace a reference with its
        // target.
        return value instanceof PdfNumeric ? (PdfNumeric) value : null;
    }

    public PdfDictionary2 getDictionary(PdfName2 key) {
        PdfObject3 value = getDirect(key);
        return value instanceof PdfDictionary2 ? (PdfDictionary2) value : null;
    }

    public PdfDictionary2 getDirectDictionary(PdfName2 key) {
        return getDictionary(key);
    }

    public PdfArray2 getArray(PdfName2 key) {
        PdfObject3 value = getDirect(key);
        return value instanceof PdfArray2 ? (PdfArray2) value : null;
    }

    /** The name value of key without its slash, or null. */
    public String getName(String key) {
        PdfObject3 value = getDirect(new PdfName2(key));
        return value instanceof PdfName2 ? ((PdfName2) value).name : null;
    }

    /** The numeric value of key, or fallback. */
    public int getInt(String key, int fallback) {
        PdfObject3 value = getDirect(new PdfName2(key));
        // Any PdfValue counts and is converted with intValue; a missing key or a value of another
        // kind, such as a name, gives fallback.
        return value instanceof PdfValue ? ((PdfValue) value).intValue() : fallback;
    }

    public void put(String key, PdfObject3 value) {
        map.put(new PdfName2(key), value);
    }

    @Override
    public void write(ByteArrayOutputStream out, DocumentCrypt crypt, int number, int generation) {
        // Entries Type=/Page and Parent=3 0 R come out as "<</Type /Page\n/Parent 3 0 R\n>>". Each
        // value gets the enclosing object's number and generation, so a crypt encrypts its strings
        // for that object.
        print(out, "<<");
        for (Map.Entry<PdfName2, PdfObject3> entry : map.entrySet()) {
            entry.getKey().write(out, crypt, number, generation);
            out.write(' ');
            entry.getValue().write(out, crypt, number, generation);
            out.write('\n');
        }
        print(out, ">>");
    }
}
