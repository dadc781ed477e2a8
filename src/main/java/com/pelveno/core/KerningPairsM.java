/*
 * Final CompressedText subclass whose no-argument constructor passes fixed values upward.
 */
package com.pelveno.core;

public final class KerningPairsM extends CompressedText {
    
    public KerningPairsM() {
        super("", 21344);
    }
}
