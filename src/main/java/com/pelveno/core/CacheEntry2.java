package com.pelveno.core;

/** The character map of a font: the code each Unicode character is written with. */
public final class CacheEntry2 {
    String name;
    IndirectRef2 ref;
    private final java.util.Hashtable codes = new java.util.Hashtable();

    final boolean matches(String name, IndirectRef2 ref) {
        return name != null && name.equals(this.name) && ref != null && ref.equals(this.ref);
    }

    /** The code of character c; c itself when the map has none. */
    final char lookup(char c) {
        Character code = (Character) this.codes.get(c);
        return code != null ? code : c;
    }
}
