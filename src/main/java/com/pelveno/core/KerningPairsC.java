/*
 * Passes fixed arguments to the CompressedText constructor and adds no behavior of its own.
 */
package com.pelveno.core;

public final class KerningPairsC extends CompressedText {
    public KerningPairsC() {
        super("",47112);
    }
}
