/*
 * Fixed CompressedText subclass; its no-argument constructor passes constant values upward.
 */
package com.pelveno.core;

public final class KerningPairsE extends CompressedText {
    public KerningPairsE() {
        // Both arguments are literals, so every instance is built identically.
        super("",
                23884);
    }
}
