package com.pelveno.core;

public final class KerningPairsM extends LabeledCode {
    
    public KerningPairsM() {
        super("", 21344);
    }
}
