package com.pelveno.core;

public final class KerningPairsC extends LabeledCode {
    public KerningPairsC() {
        super("",47112);
    }
}
