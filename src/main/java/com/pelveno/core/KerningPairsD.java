package com.pelveno.core;

public final class KerningPairsD extends LabeledCode {

    public KerningPairsD() {
        super("", 42988);
    }
}
