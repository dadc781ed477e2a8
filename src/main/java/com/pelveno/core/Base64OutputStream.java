/*
 * Wraps an output stream so bytes are Base64-encoded or decoded as they pass through, chosen by
 * option bits: bit 1 selects encoding and bit 8 adds line breaks. Bytes collect in a small buffer,
 * 3 when encoding and 4 when decoding, and each full group is converted by Base64Codec and written
 * to the wrapped stream. close must be called so that a final partial encoding group is written
 * out.
 */
package com.pelveno.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream
{
	private boolean lineBreaks;
	private boolean encoding;
	private int bufferSize;
	private byte[] buffer;
	private int bufferPos;
	private int lineLength;
	private boolean disabled;
	private byte[] encodeBuffer;
	private int options;
	private byte[] decodabet;
	
	@Override
	public final void flush() throws IOException
	{
		super.flush();
	}
	
	/**
	 * A partial group left when encoding is encoded using bufferPos as its length, while a partial
	 * group left when decoding means the input stopped mid-quartet and is rejected.
	 */
	private void flushBase64() throws IOException
	{
		if (bufferPos > 0)
		{
			if (encoding)
			{
				this.out.write(Base64Codec.encode3to4(encodeBuffer, buffer, bufferPos, options));
				bufferPos = 0;
			}
			else
			{
				throw new IOException("Base64 input not properly padded.");
			}
		}
		super.flush();
	}
	
	public Base64OutputStream(OutputStream out, int options)
	{
		super(out);
		this.lineBreaks = (options & 8) > 0;
		this.encoding = (options & 1) > 0;
		this.bufferSize = encoding ? 3 : 4;
		buffer = new byte[this.bufferSize];
		bufferPos = 0;
		lineLength = 0;
		disabled = false;
		encodeBuffer = new byte[4];
		this.options = options;
		Base64Codec.getAlphabet(options);
		decodabet = Base64Codec.getDecodabet(options);
	}
	
	@Override
	public final void close() throws IOException
	{
		try
		{
			flushBase64();
		}
		finally
		{
			super.close();
		}
		
		buffer = null;
		this.out = null;
	}
	
	@Override
	public final void write(int theByte) throws IOException
	{
		int length;
		if (disabled)
		{
			this.out.write(theByte);
		}
		else if (encoding)
		{
			buffer[bufferPos++] = (byte) theByte;
			if (bufferPos >= bufferSize)
			{
				out.write(Base64Codec.encode3to4(encodeBuffer, buffer, bufferSize, options));
				lineLength += 4;
				// Each group adds 4 output characters, so with line breaks enabled a newline
				// follows every 19 groups (76 characters).
				if ((lineBreaks) && (lineLength >= 76))
				{
					this.out.write('\n');
					lineLength = 0;
				}
				bufferPos = 0;
			}
		}		
		else if (decodabet[theByte & 0x7f] > -5)
		{
			buffer[bufferPos++] = (byte) theByte;
			if (bufferPos >= bufferSize)
			{
				// decode4to3 returns how many bytes the quartet yields, and only that many bytes
				// from encodeBuffer are written.
				length = Base64Codec.decode4to3(buffer, encodeBuffer, options);
				out.write(encodeBuffer, 0, length);
				bufferPos = 0;
			}
		}
		else if (decodabet[theByte & 0x7f] != -5)
		{
			throw new IOException("Invalid character in Base64 data.");
		}
	}
	
	@Override
	public final void write(byte[] p, int offset, int len) throws IOException
	{
		if (disabled)
		{
			this.out.write(p, offset, len);
		}
		else
		{
			for (int i = 0; i < len; i++)
			{
				this.write(p[offset + i]);
			}
		}
	}
}
