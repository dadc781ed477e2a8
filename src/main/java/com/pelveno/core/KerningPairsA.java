package com.pelveno.core;

public final class KerningPairsA extends LabeledCode {
    public KerningPairsA() {
        super("", 41080);
    }
}
