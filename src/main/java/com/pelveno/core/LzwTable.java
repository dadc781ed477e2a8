/*
 * String table for LZW decoding that stores, for each of 4097 codes, the string length, the prefix
 * code and the final byte.
 */
package com.pelveno.core;

final class LzwTable
{
	int[] codeLengths;
	int[] prefixCodes;
	byte[] suffixBytes;

	LzwTable()
	{
		this.codeLengths = new int[4097];
		this.prefixCodes = new int[4097];
		this.suffixBytes = new byte[4097];
	}
}
