/*
 * Converts bytes to lowercase hex text and back, writing the result to a caller's stream. Encoding
 * looks each nibble up in a 16-digit table. Decoding uses a 128-entry reverse table built once in
 * the constructor, accepts both letter cases, skips whitespace before each digit and at the end of
 * the text, and reports non-hex ASCII characters as an IOException.
 */
package com.pelveno.core;

import java.io.IOException;
import java.io.OutputStream;

public final class HexCodec2 implements HexCodec
{
	private byte[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
					     '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	private byte[] decodeTable = new byte[128];


	public HexCodec2()
	{
		initDecodeTable();
	}


	private void initDecodeTable()
	{
		// Every code not set below stays -1, which decoding treats as invalid.
		for (int i = 0; i < decodeTable.length; ++i)
			decodeTable[i] = -1;

		for (int i = 0; i < hexDigits.length; ++i)
			decodeTable[hexDigits[i]] = (byte)i;

		// Uppercase letters reuse the lowercase values, so 'F' and 'f' both decode to 15.
		decodeTable['A'] = decodeTable['a'];
		decodeTable['B'] = decodeTable['b'];
		decodeTable['C'] = decodeTable['c'];
		decodeTable['D'] = decodeTable['d'];
		decodeTable['E'] = decodeTable['e'];
		decodeTable['F'] = decodeTable['f'];
	}


	@Override
	public final int encodeToStream(byte[] data, int off, int length, OutputStream outStream) throws IOException
	{
		for (int i = off; i < off + length; i++)
		{
			// Masking with 0xff turns a negative byte into 0-255; e.g. -1 becomes 255, written as
			// 'f' then 'f'.
			int v = data[i] & 0xff;

			outStream.write(hexDigits[v >>> 4]);
			outStream.write(hexDigits[v & 0xf]);
		}
 
		// Two characters are written per input byte.
		return length * 2;
	}

	private static boolean isWhitespace(char c)
	{
		return c == '\n' || c == '\r' || c == '\t' || c == ' ';
	}


	@Override
	public final int decodeToStream(String data, OutputStream outStream) throws IOException
	{
		int i;
		int end, out;
		int length;

		length = data.length();
		end = length;

		// Trailing whitespace is trimmed first so a final newline is not taken as the start of
		// another digit pair.
		while (end > 0)
		{
			if (!isWhitespace(data.charAt(end - 1)))
			{
				break;
			}

			end--;
		}

		out = 0;
		i = 0;
		while (i < end)
		{
			while (i < end && isWhitespace (data.charAt(i)))
				i++;
			
			byte high = decodeTable [data.charAt(i++)];

			while (i < end && isWhitespace (data.charAt(i)))
				i++;
			
			byte low = decodeTable [data.charAt(i++)];

			// A -1 in either nibble makes the OR negative, so one test catches a bad high or low
			// digit.
			if ((high | low) < 0)
			{
				throw new IOException("invalid characters encountered in Hex string");
			}

			// e.g. digits '3' and 'c' give 3 << 4 | 12 = 0x3c.
			outStream.write((high << 4) | low);
			out++;
		}

		return out;
	}
}
