package com.pelveno.core;

/** Kerning Pairs (F), code 0x5C28.	*/
public final class KerningPairsF extends CompressedText
{
	public KerningPairsF()	{ super("",23592); }
}
