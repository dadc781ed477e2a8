package com.pelveno.core;

public final class KerningPairsE extends LabeledCode {
    public KerningPairsE() {
        super("",
                23884);
    }
}
