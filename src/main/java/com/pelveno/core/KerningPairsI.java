package com.pelveno.core;

public final class KerningPairsI extends CompressedText
{


	/**
	 * Takes no arguments and passes fixed constants to the CompressedText constructor.
	 */
	public KerningPairsI()
	{
		super
		(  "",
		   0b011_0010_100_010_000
		);
	}


}
