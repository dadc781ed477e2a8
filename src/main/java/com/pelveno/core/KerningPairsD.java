/*
 * Declares a final CompressedText subclass whose no-argument constructor supplies fixed superclass
 * arguments.
 */
package com.pelveno.core;

public final class KerningPairsD extends CompressedText {

    public KerningPairsD() {
        super("", 42988);
    }
}
