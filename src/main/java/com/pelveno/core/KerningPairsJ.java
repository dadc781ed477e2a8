package com.pelveno.core;

public final class KerningPairsJ extends LabeledCode {
    public KerningPairsJ() {
        super("", 26024);
    }
}
