/*
 * Defines a final, argument-free CompressedText subclass that passes fixed constructor arguments
 * to its parent.
 */
package com.pelveno.core;

public final class KerningPairsA extends CompressedText {
    public KerningPairsA() {
        super("", 41080);
    }
}
