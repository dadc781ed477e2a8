/*
 * Gives big-endian reads over decoded font data held either wholly in memory or as a sliding
 * window over a decompressing stream. loadStream, or the byte-array constructor, fills buffer and
 * sets the window bounds. Each read method checks whether its bytes lie in the window from
 * bufferStart to bufferEnd, and if not calls fillBuffer. fillBuffer moves the window forward,
 * keeping any overlap and reading the rest from the stream. readAll and readFile stand apart and
 * return a whole stream or file as one array, or null on failure.
 */
package com.pelveno.core;

import android.graphics.Path;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This class is an enclosure to facilitate the handling of data available throughout the font
 * files.
 */
public abstract class FontFileBuffer {
	public String names[];
	public Path paths[];
	public boolean flags[];
	public int codes[];
	public float width;
	public int count;
	public int index;
	/**
	 * Holds the decoded bytes for positions bufferStart up to bufferEnd (exclusive); every read
	 * indexes it as position minus bufferStart.
	 */
	public byte buffer[];
	int bufferStart;
	protected int bufferEnd;
	protected PdfStream stream;
	/**
	 * Total decoded length; fillBuffer rejects any range reaching past it.
	 */
	protected int length;
	/**
	 * Window size, the buffer's capacity in bytes: equal to length when the whole content is
	 * loaded and smaller when only a window is kept.
	 */
	private int offset;

	public FontFileBuffer(PdfStream stream) {
		this.stream = stream;
	}

	/**
	 * Wraps an in-memory array so the window spans positions 0 to size, and reads inside that
	 * range never refill.
	 */
	FontFileBuffer(byte data[], int size) {
		buffer = data;
		bufferStart = 0;
		bufferEnd = bufferStart + size;
		offset = size;
	}

	/**
	 * Reads the stream from its start into one exactly sized array by doubling a working buffer.
	 * At each doubling total equals the old capacity, so chunk is exactly the free space. For
	 * 70000 bytes: 30000 are read, the buffer grows to 60000, 30000 more are read, it grows to
	 * 120000, then a 10000 read falls short of the 60000 chunk and ends the loop.
	 */
	public static byte[] readAll(PdfStream source) {
		byte[] result = null;
		int chunk = 30000;
		int total = 0;
		if (source == null) {
			ErrorLog.log(-1, "Embedded font file is not a stream");
			return result;
		}
		try {
			byte[] data = new byte[30000];
			source.reset();
			int capacity = 30000;
			while (true) {
				int read = source.readBytes(data, total, chunk);
				if (read > 0) {
					total += read;
				}
				// A read shorter than the request is taken as the end of the data; a non-positive
				// result leaves total unchanged.
				if (read < chunk) {
					result = new byte[total];
					System.arraycopy(data, 0, result, 0, total);
					source.finish();
					return result;
				}
				// The buffer is full: double its capacity and read the next chunk.
				int grown = capacity + capacity;
				result = new byte[grown];
				System.arraycopy(data, 0, result, 0, total);
				data = result;
				chunk = capacity;
				capacity = grown;
			}
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns the whole file's bytes, sized from the file length cast to int, or null when the
	 * file can't be opened or read.
	 */
	public static byte[] readFile(String path) {
		try {
			RandomAccessFile file = new RandomAccessFile(
					path, "r");
			try {
				byte[] data = new byte[(int) file
						.length()];
				file.readFully(data);
				file.close();
				return data;
			} catch (IOException e) {
				try {
					file.close();
				} catch (IOException closeError) {
				}
			}

		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * Moves the buffered window of the stream so that it covers the requested range.
	 */
	private void fillBuffer(int position, int size)
			throws FontFormatException {
		// The requested range must lie within 0 to length; anything else is a format error.
		if ((position < 0) || (position + size > this.length)) {
			throw new FontFormatException();
		}

		if ((this.stream instanceof FlateStream)) {
			FlateStream flateStream = (FlateStream) this.stream;
			// The new window ends offset bytes past position, clipped to length, and starts offset
			// bytes before that end, so near the end of the data it slides back to stay full. With
			// length 50000, offset 10000 and position 45000, i is 50000 and j is 40000. As long as
			// size does not exceed offset, the window covers the requested range.
			int i = Math.min(this.length, this.offset + position);
			int j = Math.max(0, i - this.offset);
			int k;
			// When the new start lies inside the old window, the k bytes from j to bufferEnd move
			// to the front and are kept, so reading resumes at m = j + k.
			if ((j > this.bufferStart) && (j < this.bufferEnd)) {
				k = this.bufferEnd - j;
				System.arraycopy(this.buffer, j - this.bufferStart, this.buffer,
						0, k);
			} else {
				k = 0;
			}
			int m = j + k;
			// The stream's start, length and position fields are aimed at offset m plus base. They
			// are reused if that offset lies in the current start to start+length range; otherwise
			// start is moved there and the other two are cleared.
			if ((flateStream.base + m >= flateStream.start)
					&& (flateStream.base + m < flateStream.start
							+ flateStream.length)) {
				flateStream.position = flateStream.base + m - flateStream.start;
			} else {
				flateStream.start = m + flateStream.base;
				flateStream.length = 0;
				flateStream.position = 0;
			}
			// Fills the window after the kept bytes, then records its new bounds.
			flateStream.readBytes(this.buffer, k, i - j - k);
			this.bufferStart = j;
			this.bufferEnd = i;
		} else {
			// Only a FastFlateStream over a FlateStream gets the same sliding treatment, without
			// the base offset and reading through readDecoded; any other stream can't be refilled.
			if ((!(this.stream instanceof FastFlateStream))
					|| (!((this.stream.getNextStream() instanceof FlateStream)))) {
				throw new FontFormatException();
			}
			FastFlateStream fastStream = (FastFlateStream) this.stream;
			int i = Math.min(this.length, this.offset + position);
			int j = Math.max(0, i - this.offset);
			int k;
			if ((j > this.bufferStart) && (j < this.bufferEnd)) {
				k = this.bufferEnd - j;
				System.arraycopy(this.buffer, j - this.bufferStart, this.buffer,
						0, k);
			} else {
				k = 0;
			}
			int m = j + k;
			if ((m >= fastStream.start)
					&& (m < fastStream.start
							+ fastStream.length)) {
				fastStream.position = (m - fastStream.start);
			} else {
				fastStream.start = m;
				fastStream.length = 0;
				fastStream.position = 0;
			}
			fastStream.readDecoded(this.buffer, k, i - j - k);
			this.bufferStart = j;
			this.bufferEnd = i;
		}
	}

	public void seek(int position) {
	}

	public boolean isBuffered() {
		return false;
	}

	/**
	 * Number of bytes the window currently holds.
	 */
	public final int bufferedLength() {
		return this.bufferEnd - this.bufferStart;
	}

	/**
	 * Combines size bytes big-endian into an int, e.g. 0x01 0x02 gives 258; four bytes with the
	 * top bit set come out negative.
	 */
	final int readBytesAsInt(int position, int size)
			throws FontFormatException {
		if ((position < this.bufferStart)
				|| (position + size > this.bufferEnd)) {
			fillBuffer(position, size);
		}
		position -= this.bufferStart;
		int i = 0;
		for (int j = 0; j < size; j++) {
			i = (i << 8) + (this.buffer[(position + j)] & 0xFF);
		}
		return i;
	}

	final void checkRange(int position, int size)
			throws FontFormatException {
		// Refills when the range starts below zero, when position+size overflows int, or when it
		// ends past the window.
		if ((position < 0) || (position + size < position)
				|| (position + size > this.bufferEnd)) {
			fillBuffer(position, size);
		}
	}

	/**
	 * Sign-extends one byte: 0xFF gives -1, while 0x7F stays 127.
	 */
	final int readSignedByte(int position) throws FontFormatException {
		if ((position < this.bufferStart) || (position >= this.bufferEnd)) {
			fillBuffer(position, 1);
		}
		int i = this.buffer[(position - this.bufferStart)] & 0xFF;
		if ((i & 0x80) != 0) {
			i |= 0xFFFFFF00;
		}
		return i;
	}

	/**
	 * Maps each byte to the char with the same value, 0 to 255, with no charset decoding.
	 */
	final String readString(int position, int size)
			throws FontFormatException {
		if ((position < this.bufferStart)
				|| (position + size > this.bufferEnd)) {
			fillBuffer(position, size);
		}
		position -= this.bufferStart;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < size; i++) {
			text.append((char) (this.buffer[(position + i)] & 0xFF));
		}
		return text.toString();
	}

	final char readChar(int position) throws FontFormatException {
		if ((position < this.bufferStart) || (position >= this.bufferEnd)) {
			fillBuffer(position, 1);
		}
		return (char) (this.buffer[(position - this.bufferStart)] & 0xFF);
	}

	/**
	 * The test position+1 >= bufferEnd refills when the second byte lies outside the window. Bytes
	 * 0xFF 0xFE give 0xFFFE, sign-extended to -2.
	 */
	final int readSignedShort(int position) throws FontFormatException {
		if ((position < this.bufferStart) || (position + 1 >= this.bufferEnd)) {
			fillBuffer(position, 2);
		}
		int i = ((this.buffer[(position - this.bufferStart)] & 0xFF) << 8)
				+ (this.buffer[(position - this.bufferStart + 1)] & 0xFF);
		if ((i & 0x8000) != 0) {
			i |= 0xFFFF0000;
		}
		return i;
	}

	final int readUnsignedByte(int position) throws FontFormatException {
		if ((position < this.bufferStart) || (position >= this.bufferEnd)) {
			fillBuffer(position, 1);
		}
		int i = this.buffer[(position - this.bufferStart)] & 0xFF;
		return i;
	}

	final int readUnsignedShort(int position) throws FontFormatException {
		if ((position < this.bufferStart) || (position + 1 >= this.bufferEnd)) {
			fillBuffer(position, 2);
		}
		int i = ((this.buffer[(position - this.bufferStart)] & 0xFF) << 8)
				+ (this.buffer[(position - this.bufferStart + 1)] & 0xFF);
		return i;
	}

	/**
	 * Big-endian four-byte read, e.g. 00 00 01 00 gives 256; a set top bit makes the result
	 * negative.
	 */
	final int readInt(int position) throws FontFormatException {
		if ((position < this.bufferStart) || (position + 3 >= this.bufferEnd)) {
			fillBuffer(position, 4);
		}
		position -= this.bufferStart;
		int i = ((this.buffer[position] & 0xFF) << 8)
				+ (this.buffer[(position + 1)] & 0xFF);
		int j = ((i << 8) + (this.buffer[(position + 2)] & 0xFF) << 8)
				+ (this.buffer[(position + 3)] & 0xFF);
		return j;
	}

	/**
	 * Loads the font content and reports whether buffer now holds it. Type 1 files with a
	 * non-negative /Length1 first try a path matched to the stream type, which may keep only a
	 * window. Whenever that path does not return, control falls through to reading the whole
	 * stream into memory.
	 */
	final boolean loadStream(PdfStream source) {
		int chunk = 30000;
		boolean loaded;
		if (source == null) {
			ErrorLog.log(-1, "Embedded font file is not a stream");
			loaded = false;
		} else {
			if ((this instanceof Type1FontFile)) {
				// The key is removed from the dictionary, so a later call on the same stream does
				// not find it.
				Object lengthValue = source.getDictionary().remove("/Length1");
				if ((lengthValue instanceof Integer) && ((Integer) lengthValue >= 0)) {
					int declaredLength = (Integer) lengthValue;
					try {
						if (((source instanceof FlateStream))
								|| ((source instanceof DecodeStream))) {
							// Only a FlateStream declaring at least 150000 bytes gets a 10000-byte
							// window; every other case buffers the whole declared length.
							this.offset = 10000;
							if ((declaredLength < 150000)
									|| !(source instanceof FlateStream)) {
								this.offset = declaredLength;
							}
							this.buffer = new byte[this.offset];
							source.reset();
							if (source
									.readBytes(this.buffer, 0, this.offset) == this.offset) {
								this.bufferStart = 0;
								this.bufferEnd = this.offset;
								this.length = declaredLength;
								// When the whole content was meant to fit, the stream must have no
								// further byte; if it does, the buffer is dropped and the full
								// read runs instead.
								if (this.offset == declaredLength) {
									if (source
											.readBytes(new byte[1], 0, 1) <= 0) {
										return true;
									}
								} else {
									// A windowed load is accepted here, and later bytes are
									// fetched by fillBuffer as reads need them.
									return true;
								}
							}
							this.buffer = null;
							source.finish();
						} else if ((source instanceof FastFlateStream)
								&& ((source.getNextStream() instanceof FlateStream) || (source
										.getNextStream() instanceof DecodeStream))) {
							// Here the window threshold is 500000 declared bytes, and the stream
							// is first seeked with the declared length.
							this.offset = 10000;
							if (declaredLength < 500000) {
								this.offset = declaredLength;
							}
							this.buffer = new byte[this.offset];
							FastFlateStream fastStream = (FastFlateStream) source;
							try {
								if (fastStream.seek(declaredLength)) {
									if (fastStream.readDecoded(this.buffer, 0,
											this.offset) == this.offset) {
										this.bufferStart = 0;
										this.bufferEnd = this.buffer.length;
										this.length = declaredLength;
										if (this.offset == declaredLength)
											source.readBytes(
													new byte[1], 0, 1);
									}
								}
							} catch (Exception e) {
								ErrorLog.log(-1,
										"Occured an error while reading FastFlateStream");
								// The error is logged and the stream finished before rethrowing;
								// an IOException then reaches the outer handler and loading moves
								// on to the full read.
								if (source != null) {
									source.finish();
								}
								throw e;
							}

							// Execution reaches this point whatever the window read did, clearing
							// the buffer and finishing the stream before the full read below.
							this.buffer = null;
							if (source != null) {
								source.finish();
							}
						} else {
							// Any other stream is read whole and accepted only when its size
							// equals /Length1.
							byte[] data = readAll(source);
							if (data != null && data.length == declaredLength) {
								this.buffer = data;
								this.bufferStart = 0;
								this.bufferEnd = this.buffer.length;
								this.offset = this.buffer.length;
								this.length = this.buffer.length;
								return true;
							}
							this.buffer = null;
						}
					} catch (IOException e) {
					}
				}
			}
			// General path, also reached when a Type 1 attempt does not return: the same doubling
			// read as readAll, after which the window, offset and length all cover the whole
			// content.
			loaded = false;
			byte[] result;
			try {
				byte[] data = new byte[30000];
				source.reset();
				int capacity = 30000;
				int total = 0;

				while (true) {
					int read = source.readBytes(data, total, chunk);
					if (read > 0) {
						total += read;
					}
					if (read < chunk) {
						result = new byte[total];
						System.arraycopy(data, 0, result, 0, total);
						source.finish();
						break;
					}
					// The buffer is full: double its capacity and read the next chunk.
					int grown = capacity + capacity;
					byte[] larger = new byte[grown];
					System.arraycopy(data, 0, larger, 0, total);
					data = larger;
					chunk = capacity;
					capacity = grown;
				}
			} catch (IOException e) {
				// An IOException during the read reports failure.
				return loaded;
			}
			this.buffer = result;
			this.bufferStart = 0;
			this.bufferEnd = this.buffer.length;
			this.offset = this.buffer.length;
			this.length = this.buffer.length;
			loaded = true;
		}
		return loaded;
	}
}
