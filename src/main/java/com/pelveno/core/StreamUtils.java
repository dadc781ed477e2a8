/*
 * Reads streams into byte arrays: readAll drains a stream through a 4096-byte buffer into a
 * growing in-memory array, and readFully keeps reading until a given array is full or the stream
 * ends.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
	private static int BUFFER_SIZE = 4096;


	public static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		copyStream(in, bOut);

		return bOut.toByteArray();
	}

	public static int readFully(InputStream in, byte[] b) throws IOException
	{
		int max = b.length;
		int pos = 0;

		while (pos < max)
		{
			// A read may return fewer bytes than asked, so the loop repeats, filling from the
			// current offset.
			int readSize = in.read(b, pos, max - pos);
			if (readSize < 0)
			{
				break;
			}
			pos += readSize;
		}

		// Less than b.length only when the stream ended first; e.g. a 10-byte array on a 6-byte
		// stream returns 6.
		return pos;
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[BUFFER_SIZE];

		for (;;)
		{
			// A negative count marks the end of the stream; every other count is copied as is.
			int bRead = in.read(buf, 0, buf.length);

			if (bRead < 0)
			{
				break;
			}

			out.write(buf, 0, bRead);
		}
	}
}
