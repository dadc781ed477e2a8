/*
 * Decodes an LZW-compressed stream one byte at a time. decodeCode pulls variable-width codes from
 * the source and expands each into buffer using the string table. read, peek and getRawChar hand
 * out buffer bytes and decode the next code when the buffer runs dry; when a predictor is set,
 * read and peek go through it instead. Codes start at 9 bits and grow to 12 as the table fills,
 * with earlyChange moving each switch one code earlier; a clear code restarts the table, and the
 * end code or exhausted input ends decoding.
 */
package com.pelveno.core;

final class LzwDecoder extends BaseDecoder
{
	private PredictorDecoder predictor;
	private int earlyChange;
	private LzwTable table;
	private int nextCode;
	private int codeSize;
	/**
	 * First byte of the most recent decoded string; it completes the new table entry and the code
	 * == nextCode case.
	 */
	private byte lastByte;
	private int bitBuffer;
	private int bitCount;
	private byte[] buffer;
	private int bufferLength;
	private int bufferPos;
	private int prevCode;
	/**
	 * Set after a table reset so that the next code adds no table entry, since there is no
	 * previous code to extend.
	 */
	private boolean pendingFirst;
	private boolean eof;

	LzwDecoder(PdfStream source, int predictor_type, int columns, int colors, int bpc, int early_change)
	{
		super(source);
		table = new LzwTable();
		buffer = new byte[4097];
		if (predictor_type != 1)
		{
			predictor = new PredictorDecoder(this, predictor_type, columns, colors, bpc);
			if (!predictor.valid)
				predictor = null;
		}
		else
			predictor = null;
		earlyChange = early_change;
		eof = false;
		bitCount = 0;
		this.resetTable();
	}

	private boolean decodeCode()
	{
		boolean rc = false;
		while (true)
		{
			int code;
			if (this.bitCount < this.codeSize)
			{
				int tmp = this.source.readByte();
				if (tmp != -1)
				{
					// Bits are taken most significant first. Older high bits fall out of the int,
					// but at most codeSize + 7 (19) bits are pending, so the mask never reaches
					// them.
					this.bitBuffer = (this.bitBuffer << 8) | (tmp & 0xFF);
					this.bitCount += 8;
					continue;
				}
				else
					code = -1;
			}
			else
			{
				// Example: with 11 bits pending and 9-bit codes, the top 9 pending bits form the
				// code and 2 remain.
				code = (this.bitBuffer >>> (this.bitCount - this.codeSize)) & ((1 << this.codeSize) - 1);
				this.bitCount -= this.codeSize;
			}
			// Exhausted input or the end code 257 stops decoding until reset is called.
			if (code == -1 || code == 257)
			{
				this.eof = true;
				break;
			}
			if (code == 256)
			{
				this.resetTable();
				continue;
			}
			// The table is full and no clear code came, so the decoder warns and starts over
			// rather than writing past the 4097-slot arrays.
			if (this.nextCode >= 4097)
			{
				ErrorLog.warn(this.getPosition(), "Bad LZW stream - expected clear-table code");
				this.resetTable();
			}
			// The previous string's length plus one is the length of the entry added below; it is
			// taken before buffer is overwritten.
			int newll = this.bufferLength + 1;
			if (code < 256)
			{
				this.buffer[0] = (byte) code;
				this.bufferLength = 1;
			}
			else if (code < this.nextCode)
			{
				// Walks the prefix chain backwards, filling suffix bytes from the end; the chain
				// ends at a code below 256, which is the first byte.
				this.bufferLength = this.table.codeLengths[code];
				int i = this.bufferLength - 1;
				int chainCode = code;
				for (; i > 0; i--)
				{
					this.buffer[i] = this.table.suffixBytes[chainCode];
					chainCode = this.table.prefixCodes[chainCode];
				}
				this.buffer[0] = (byte) chainCode;
			}
			else if (code == this.nextCode)
			{
				// The code is not yet in the table: its string is the previous string, still in
				// buffer, followed by that string's first byte.
				this.buffer[this.bufferLength] = this.lastByte;
				this.bufferLength++;
			}
			else
			{
				ErrorLog.warn(this.getPosition(), "Bad LZW stream - unexpected code");
				this.eof = true;
				break;
			}
			this.lastByte = this.buffer[0];
			if (this.pendingFirst)
				this.pendingFirst = false;
			else
			{
				// The new entry is the previous code's string extended by the first byte of the
				// current string.
				this.table.codeLengths[this.nextCode] = newll;
				this.table.prefixCodes[this.nextCode] = this.prevCode;
				this.table.suffixBytes[this.nextCode] = this.lastByte;
				this.nextCode++;
				// widen the code size when the table reaches the next power of two (shifted by early change)
				if (this.nextCode + this.earlyChange == 512)
					this.codeSize = 10;
				else if (this.nextCode + this.earlyChange == 1024)
					this.codeSize = 11;
				else if (this.nextCode + this.earlyChange == 2048)
					this.codeSize = 12;
			}
			this.prevCode = code;
			this.bufferPos = 0;
			rc = true;
			break;
		}
		return rc;
	}

	private void resetTable()
	{
		this.nextCode = 258;
		this.codeSize = 9;
		this.bufferLength = 0;
		this.bufferPos = 0;
		this.pendingFirst = true;
	}

	@Override
	public final void reset()
	{
		this.source.reset();
		this.eof = false;
		this.bitCount = 0;
		this.resetTable();
		if (this.predictor != null)
			this.predictor.reset();
	}

	@Override
	final int read()
	{
		int rc = -1;
		// With a predictor, bytes come from it; getRawChar serves the LZW output without going
		// through it.
		if (this.predictor != null)
			rc = this.predictor.read();
		else if (!this.eof)
			if (this.bufferPos < this.bufferLength || this.decodeCode())
				rc = this.buffer[this.bufferPos++] & 0xFF;
		return rc;
	}

	@Override
	final int peek()
	{
		int rc = -1;
		if (this.predictor != null)
			rc = this.predictor.peek();
		else if (!this.eof)
			if (this.bufferPos < this.bufferLength || this.decodeCode())
				rc = this.buffer[this.bufferPos] & 0xFF;
		return rc;
	}

	@Override
	final int getRawChar()
	{
		if (!this.eof)
			if (this.bufferPos < this.bufferLength || this.decodeCode())
				return this.buffer[this.bufferPos++] & 0xFF;
		return -1;
	}
}
