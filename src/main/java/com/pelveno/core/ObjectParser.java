/*
 * Parses PDF objects from a tokenizer using a two-token window, current and peek, which nextToken
 * advances. Numbers, names, arrays, dictionaries, indirect references, strings and streams are
 * built recursively; strings and streams are decrypted when a key is passed. readObjectInto writes
 * each result into a PdfNumber holder, while parseObject returns it as an Object. Stream lengths
 * are checked against the reader's object offsets, and an ID keyword puts the window into a short
 * mode that shifts without reading tokens, for inline data. The constructor that takes a tokenizer
 * must be used before parsing, because it primes both tokens.
 */
package com.pelveno.core;

public final class ObjectParser
{
	Tokenizer source;
	private boolean allowStream;
	/**
	 * 0 in normal mode; 1 and 2 count the window shifts made after an ID keyword without reading
	 * new tokens.
	 */
	private int lookahead;
	PdfNumber current;
	/**
	 * The token after current; type 14 is written here whenever the window shifts without reading
	 * a new token.
	 */
	private PdfNumber peek;
	private PdfReader xrefTable;
	
	/**
	 * Finishes the tokenizer's input when there is one, then drops the tokenizer's buffer.
	 */
	final void releaseSource()
	{
		Tokenizer tokenizer = this.source;
		if (tokenizer.input != null)
		{
			tokenizer.input.finish();
		}
		tokenizer.buffer = null;
	}
	
	public ObjectParser()
	{
	}
	
	/**
	 * The first two tokens are read at once, so current and peek are valid before the first parse
	 * call.
	 */
	ObjectParser(PdfReader xrefTable, Tokenizer source, boolean allowStream)
	{
		this.xrefTable = xrefTable;
		this.source = source;
		this.lookahead = 0;
		this.allowStream = allowStream;
		this.current = new PdfNumber();
		this.peek = new PdfNumber();
		this.source.readToken(this.current);
		this.source.readToken(this.peek);
	}
	
	/**
	 * Reads one object starting at current into dest and leaves current on the token that follows
	 * it. A non-null cryptKey, together with objectNumber and generation, turns on decryption of
	 * strings and streams; a null key reads without decryption.
	 */
	final void readObjectInto(PdfNumber dest, byte[] cryptKey, int keyLen, int cryptMode, int objectNumber, int generation)
	{
		// After inline data the window is stale, so both tokens are read again and normal mode
		// resumes.
		if (this.lookahead == 2)
		{
			this.source.readToken(this.current);
			this.source.readToken(this.peek);
			this.lookahead = 0;
		}
		
		if (this.current.type == 2)
		{
			dest.type = 2;
			dest.floatValue = this.current.floatValue;
			nextToken();
		}
		else if (this.current.type == 5)
		{
			// Keyword tokens are compared by reference, so these tests match only when the
			// tokenizer returns the same String instances.
			if (this.current.objectValue == "[")
			{
				nextToken();
				
				PdfArray array = new PdfArray(this.xrefTable);
				// Elements are parsed until a closing bracket or a type 12 token, which the
				// warning below treats as end of file; the nextToken after the loop then steps
				// over the bracket.
				while (this.current.type != 12 && (this.current.type != 5 || this.current.objectValue != "]"))
				{
					Object element = parseObject(cryptKey, keyLen, cryptMode,  objectNumber, generation);
					array.add(element);
				}
				if (this.current.type == 12)
				{
					ErrorLog.warn(this.source.getPosition(), "End of file inside arrray");
				}
				
				nextToken();
				
				dest.type = 7;
				dest.objectValue = array;
			}
			else if (this.current.objectValue == "<<")
			{
				nextToken();
				
				PdfDictionary dictionary = new PdfDictionary(this.xrefTable);
				while (this.current.type != 12 && (this.current.type != 5 || this.current.objectValue != ">>"))
				{
					// A key that is not a type 4 token is reported and skipped one token at a
					// time, so parsing can continue inside a damaged dictionary.
					if (this.current.type != 4)
					{
						ErrorLog.warn(this.source.getPosition(), "Dictionary key must be a name object");
						nextToken();
					}
					else
					{
						String key = (String)this.current.objectValue;
						nextToken();
						// A key followed directly by a type 12 or type 13 token ends the
						// dictionary, and that key is not stored.
						if ((this.current.type == 12) || (this.current.type == 13))
						{
							break;
						}
						
						readObjectInto(dest,  cryptKey, keyLen, cryptMode,  objectNumber, generation);
						dictionary.putEntry(key, dest);
					}
				}

				if (this.current.type == 12)
				{
					ErrorLog.warn(this.source.getPosition(), "End of file inside dictionary");
				}

				// Here current holds the closing >> and peek the next token; only a following
				// stream keyword leads to reading stream data, otherwise the >> is stepped over.
				if (this.allowStream && this.peek.type == 5 && this.peek.objectValue == "stream")
				{
					PdfStream stream = readStream(dictionary, cryptKey, keyLen, cryptMode, objectNumber, generation);
					if (stream != null)
					{
						dest.type = 9;
						dest.objectValue = stream;
					}
					else
					{
						// A stream whose data could not be read gives type 13 in place of a
						// stream.
						dest.type = 13;
					}
				}
				else
				{
					nextToken();
					dest.type = 8;
					dest.objectValue = dictionary;
				}
			}
			else
			{
				dest.type = 5;
				dest.objectValue = this.current.objectValue;
				nextToken();
			}
				
		}		
		else if (this.current.type == 1)
		{
			int v = this.current.intValue;
			
			nextToken();
			
			// Two integers followed by R form an indirect reference: for 12 0 R, v is 12 and
			// current holds 0, and the two shifts skip the 0 and the R. Otherwise the single
			// integer is kept, and current already sits on the next token.
			if ((this.current.type == 1) && (this.peek.type == 5) && (this.peek.objectValue == "R"))
			{
				dest.type = 10;
				dest.objectValue = new IndirectRef2(v, this.current.intValue);
				
				nextToken();
				nextToken();
			}
			else
			{
				dest.type = 1;
				dest.intValue = v;
				dest.floatValue = v;
			}
		}
		else if (this.current.type == 6 && cryptKey != null)
		{
			// Each char of the stored string is cut to its low 8 bits and passed through the
			// decryptor; each decrypted byte becomes one char of the new string.
			String src = ((PdfString)this.current.objectValue).value;
			
			byte[] b = new byte[src.length()];
			for (int index = 0; index < src.length(); index++)
			{
				b[index] = (byte)src.charAt(index);
			}

			DecryptingStream node = new DecryptingStream(new ByteArrayStream(b, 0, src.length(), null), cryptKey, keyLen, cryptMode, objectNumber, generation);
			
			node.reset();
			
			StringBuffer item = new StringBuffer();
			
			while (true)
			{
				int nextByte = node.read();
				
				if (nextByte == -1)
				{
					break;
				}
				
				item.append((char)nextByte);
			}

			dest.type = 6;
			dest.objectValue = new PdfString(item);
			
			nextToken();
		}
		else
		{
			dest.type = this.current.type;
			dest.objectValue = this.current.objectValue;
			nextToken();
		}		
	}
	
	/**
	 * Object-returning version of readObjectInto with the same token rules: integers become
	 * Integer, reals become Float, references become IndirectRef2, and a stream that cannot be
	 * read becomes PdfNull.INSTANCE.
	 */
	final Object parseObject(byte[] cryptKey, int keyLen, int cryptMode, int objectNumber, int generation) 
	{
		if (this.lookahead == 2)
		{
			this.source.readToken(this.current);
			this.source.readToken(this.peek);
			this.lookahead = 0;
		}

		Object objectValue = null;
		
		if (this.current.type == 2)
		{
			objectValue = new Float(this.current.floatValue);
			nextToken();
		}
		else if (this.current.type == 5)
		{
			if (this.current.objectValue == "[")
			{
				nextToken();

				PdfArray array = new PdfArray(this.xrefTable);
				objectValue = array;
				while ((this.current.type != 12) && ((this.current.type != 5) || (this.current.objectValue != "]")))
				{
					Object element = parseObject(cryptKey, keyLen, cryptMode,  objectNumber, generation);
					array.add(element);
				}

				if (this.current.type == 12)
				{
					ErrorLog.warn(this.source.getPosition(), "End of file inside arrray");
				}

				nextToken();
			}
			else if (this.current.objectValue == "<<")
			{
				nextToken();

				PdfDictionary dictionary = new PdfDictionary(this.xrefTable);
				objectValue = dictionary;
				while ((this.current.type != 12) && ((this.current.type != 5) || (this.current.objectValue != ">>")))
				{
					if (this.current.type != 4)
					{
						ErrorLog.warn(this.source.getPosition(), "Dictionary key must be a name object");
						nextToken();
					}
					else
					{
						String key = (String)this.current.objectValue;
						nextToken();
						if ((this.current.type == 12) || (this.current.type == 13))
						{
							break;
						}
						Object value = parseObject(cryptKey,  keyLen, cryptMode,  objectNumber, generation);
						dictionary.putEntry(key, value);
					}
				}

				if (this.current.type == 12)
				{
					ErrorLog.warn(this.source.getPosition(), "End of file inside dictionary");
				}

				if ((this.allowStream) && (this.peek.type == 5) && (this.peek.objectValue == "stream"))
				{
					objectValue = readStream(dictionary, cryptKey, keyLen, cryptMode, objectNumber, generation);

					if (objectValue == null)
					{
						objectValue = PdfNull.INSTANCE;
					}

				}
				else
				{
					nextToken();
				}
			}
			else
			{
				objectValue = this.current.objectValue;
				nextToken();
			}
		}
		else if (this.current.type == 1)
		{
			int v = this.current.intValue;

			nextToken();

			if ((this.current.type == 1) && (this.peek.type == 5) && (this.peek.objectValue == "R"))
			{
				objectValue = new IndirectRef2(v, this.current.intValue);
				nextToken();
				nextToken();
			}
			else
			{
				objectValue = new Integer(v);
			}

		}
		else if ((this.current.type == 6) && (cryptKey != null))
		{
			String src = ((PdfString)this.current.objectValue).value;

			byte[] b = new byte[src.length()];

			for (int index = 0; index < src.length(); index++)
			{
				b[index] = (byte)src.charAt(index);
			}

			DecryptingStream node = new DecryptingStream(new ByteArrayStream(b, 0, src.length(), null), cryptKey, keyLen, cryptMode, objectNumber, generation);

			node.reset();

			StringBuffer item = new StringBuffer();

			while (true)
			{
				int nextByte = node.read();

				if (nextByte == -1)
				{
					break;
				}

				item.append((char)nextByte);
			}

			objectValue = new PdfString(item);

			nextToken();
		}
		else
		{
			objectValue = this.current.objectValue;
			nextToken();
		}

		return objectValue;
	}
	
	/**
	 * Returns the value of current without parsing any structure, then moves peek into current;
	 * peek is marked type 14 and no new token is read.
	 */
	final Object readValue()
	{
		Object result;

		switch (this.current.type)
		{
			case 1:
				result = new Integer(this.current.intValue);
				break;
			case 2:
				result = new Float(this.current.floatValue);
				break;
			default:
				result = this.current.objectValue;
				break;
		}

		PdfNumber temp = this.current;
		this.current = this.peek;
		this.peek = temp;
		this.peek.type = 14;

		return result;
	}
	
	final Object readNextObject()
	{
		return parseObject(null, 0, 0, 0, 0);
	}
	
	/**
	 * Called with current on >> and peek on the stream keyword. Returns the filtered stream, or
	 * null when /Length does not resolve to an Integer, is out of range, or the tokenizer has no
	 * input.
	 */
	private PdfStream readStream(PdfDictionary streamDictionary, byte[] cryptKey, int keyLen, int cryptMode, int objectNumber, int generation)
	{
		PdfStream stream;
		int start;
		int length;

		// The tokenizer has already read past the stream keyword held in peek, so skipping the
		// line end leaves its position at the first data byte.
		this.source.skipLineEnd();
		start = this.source.getPosition();

		length = -1;
		Object objectValue = streamDictionary.getResolved("/Length");
		if (objectValue instanceof Integer)
		{
			length = ((Integer)objectValue).intValue();
		}
		else
		{
			ErrorLog.warn(this.source.getPosition(), "Bad 'Length' attribute in stream");
			stream = null;
			return stream; 
		}

		// Keeps start + length within int range for the seek below.
		if ((length < 0) || (start < 0) || (length > Integer.MAX_VALUE - start))
		{
			ErrorLog.warn(this.source.getPosition(), "Bad 'Length' attribute in stream");
			stream = null;
			return stream; 
		}

		if (this.xrefTable != null)
		{
			int nextOffset;

			// The first known object offset at or after the stream start bounds the stream's real length
			if ((this.xrefTable.offsets != null) && (!this.xrefTable.offsets.isEmpty()) && (start <= ((Integer)this.xrefTable.offsets.lastElement()).intValue()))
			{
				int low = -1;
				int high = this.xrefTable.offsets.size() - 1;

				// Binary search for the smallest offset that is at least start; the offsets must
				// be in ascending order. low starts at -1 so that index 0 can be chosen.
				while ((high - low) > 1)
				{
					int search = (low + high) / 2;

					if (start <= ((Integer)this.xrefTable.offsets.get(search)).intValue())
					{
						high = search;
					}
					else
					{
						low = search;
					}
				}
				nextOffset = ((Integer)this.xrefTable.offsets.get(high)).intValue();
			}
			else
			{
				nextOffset = 0;
			}

			if ((nextOffset != 0) && ((nextOffset - start) < length))
			{
				// A /Length that reaches past the next object is cut to the distance to it. For
				// example, a start of 450 with a next offset of 500 gives 50.
				length = nextOffset - start;
			}
		}

		if (this.source.input == null)
		{
			stream = null;
		}
		else
		{
			StreamFilter document = this.source.input.getInputSource();
			// Seeking makes both tokens stale: the first shift discards the old peek and reads the
			// token at start + length, and the second brings that token into current, where
			// endstream is expected.
			this.source.seek(start + length);

			nextToken();
			nextToken();

			if ((this.current.type == 5) && (this.current.objectValue == "endstream"))
			{
				nextToken();
			}
			else
			{
				ErrorLog.warn(this.source.getPosition(), "Missing 'endstream'");
				// Without endstream the length grows by 5000 bytes, so 50 becomes 5050, capped at
				// Integer.MAX_VALUE - start so that start + length cannot overflow.
				length = (length > Integer.MAX_VALUE - start - 5000) ? Integer.MAX_VALUE - start : length + 5000;
			}

			// The data is opened as a range of the tokenizer's source, wrapped for decryption when
			// a key is given, and then passed with the dictionary to applyFilters.
			PdfStream node = document.open(start, true, length, streamDictionary);
			if (cryptKey != null)
			{
				node = new DecryptingStream(node, cryptKey, keyLen, cryptMode, objectNumber, generation);
			}

			stream = node.applyFilters(streamDictionary);
		}
		return stream;
	}
	
	final void readToken(PdfNumber dest)
	{
		readObjectInto(dest, null, 0, 0, 0, 0);
	}
	
	/**
	 * Shifts the window by one token: peek normally moves into current and a fresh token is read
	 * into peek. When peek is the ID keyword, startInlineData is called and the shift happens
	 * without a read, setting lookahead to 1. The next call also shifts without a read and sets
	 * lookahead to 2, and the call after that resets it to 0 and reads normally. Each shift
	 * without a read marks the vacated peek as type 14.
	 */
	void nextToken()
	{
		if (this.lookahead > 0)
		{
			if (this.lookahead < 2)
			{
				++this.lookahead;
				PdfNumber pdfNumber = this.current;
				this.current = this.peek;
				this.peek = pdfNumber;
				this.peek.type = 14;
				return;
			}
							
			this.lookahead = 0;
		}
		else if ((this.peek.type == 5) && (this.peek.objectValue == "ID"))
		{
			this.source.startInlineData();
			this.lookahead = 1;
			PdfNumber pdfNumber = this.current;
			this.current = this.peek;
			this.peek = pdfNumber;
			this.peek.type = 14;
			return;
		}
		
		PdfNumber previous = this.current;
		this.current = this.peek;
		this.peek = previous;
		this.source.readToken(this.peek);		
	}
}
