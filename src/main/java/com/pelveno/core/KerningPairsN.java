/*
 * Binds CompressedText to one fixed pair of constructor arguments; subclassing is closed.
 */
package com.pelveno.core;

public final class KerningPairsN extends CompressedText
{

    public KerningPairsN()
    {
        super("", 36580);
    }

}
