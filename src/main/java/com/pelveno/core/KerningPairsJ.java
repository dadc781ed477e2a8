/*
 * Declares a final class whose no-argument constructor passes fixed constant arguments to its
 * superclass.
 */
package com.pelveno.core;

public final class KerningPairsJ extends CompressedText {
    public KerningPairsJ() {
        super("", 26024);
    }
}
