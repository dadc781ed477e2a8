/*
 * Serves the bytes of a window of a shared byte array as a stream. The window starts at offset and
 * spans length bytes, and reads move position toward end. open creates a new window over the same
 * array for an object's stream data. offset and end are clamped to the array in the constructor,
 * so reads never index past it; skip and reposition move within the window.
 */
package com.pelveno.core;

public final class ByteArrayStream extends StreamFilter
{
	private byte[] data;
	private int offset;
	private int length;
	/**
	 * Exclusive read limit, offset + length clamped to data.length; skip does not change it.
	 */
	private int end;
	private int position;

	public ByteArrayStream(byte[] data, int offset, int length, PdfDictionary dict)
	{
		super(dict);
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.end = this.offset + this.length;
		// Clamping stops a window that runs past the array at the array's end: offset 10 and
		// length 5 over a 12-byte array give end 12, so two bytes can be read.
		if (this.offset > this.data.length)
			this.offset = this.data.length;
		if (this.end > this.data.length)
			this.end = this.data.length;
		this.position = this.offset;
	}

	@Override
	public final int readBytes(byte[] buffer, int off, int len)
	{
		int count = 0;
		if (this.position < this.end)
		{
			count = Math.min(len, this.end - this.position);
			System.arraycopy(this.data, this.position, buffer, off, count);
			this.position += count;
		}
		// At the end of the window a nonzero request returns -1, while a zero-length request
		// returns 0.
		return (count <= 0 && len != 0) ? -1 : count;
	}

	@Override
	final PdfStream open(int objend, boolean has_length, int length_value, PdfDictionary writer) {
		// length_value is used unless it is missing or would cross offset + length: offset 0,
		// length 100, objend 40 and length_value 80 give 60 bytes.
		int num = (!has_length || objend + length_value > this.offset + this.length) ? (this.offset + this.length - objend) : length_value;
		return new ByteArrayStream(this.data, objend, num, writer);
	}

	@Override
	public final void finish()
	{
	}

	@Override
	public final void reset()
	{
		this.position = this.offset;
	}

	@Override
	final int readByte()
	{
		return (this.position >= this.end) ? -1 : (this.data[this.position++] & 0xFF);
	}

	@Override
	final int peekByte()
	{
		return (this.position >= this.end) ? -1 : (this.data[this.position] & 0xFF);
	}

	@Override
	final void skip(int n)
	{
		// Shrinks the window from the front and rewinds to its new start; end keeps the value it
		// already had.
		this.offset += n;
		this.length -= n;
		this.position = this.offset;
	}

	@Override
	final int length()
	{
		return this.length;
	}

	@Override
	final int getPosition()
	{
		return this.position;
	}

	@Override
	final void reposition(int i, int whence)
	{
		// A nonnegative whence sets the position absolutely; a negative one counts back from
		// offset + length (offset 10, length 50, i 5 gives 55). The result is then clamped into
		// [offset, offset + length].
		if (whence >= 0)
			this.position = i;
		else
			this.position = this.offset + this.length - i;
		if (this.position < this.offset)
			this.position = this.offset;
		else if (this.position > this.offset + this.length)
			this.position = this.offset + this.length;
	}

	@Override
	final int getAvailable()
	{
		return this.length;
	}

	final byte[] toByteArray()
	{
		// Copies no more than the bytes actually present between offset and end.
		int count = Math.min(this.length, this.end - this.offset);
		byte[] buf = new byte[count];
		System.arraycopy(this.data, this.offset, buf, 0, count);
		return buf;
	}
}
