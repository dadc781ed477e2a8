package com.pelveno.core;

public final class KerningPairsN extends LabeledCode
{

    public KerningPairsN()
    {
        super("", 36580);
    }

}
