/*
 * Base for byte streams that can be wrapped in decoding filters. applyFilters reads /Filter (or
 * /F) and /DecodeParms (or /DP) and builds a chain through createFilter, with each decoder
 * wrapping the stream before it. Reading from the last stream in the chain therefore applies the
 * filters in the order they are listed. Subclasses supply readByte, peekByte, positioning and the
 * dictionary, and readBytes and readLine are built on top of those. Bad or unknown filter names
 * are reported with the stream position and replaced by a pass-through stream so that reading can
 * go on.
 */
package com.pelveno.core;

/**
 * Stream的抽象
 */
public abstract class PdfStream {
    public final PdfStream applyFilters(PdfDictionary dict) {
        // With no filter entry the stream itself is returned, undecoded.
        PdfStream result = this;
        Object filter = dict.getResolved("/Filter");
        if (filter == null) {
            filter = dict.getResolved("/F");
        }
        Object decodeParams = dict.getResolved("/DecodeParms");
        if (decodeParams == null) {
            decodeParams = dict.getResolved("/DP");
        }
        if (filter instanceof String && ((String) filter).startsWith("/")) {
            // A single filter name receives the whole parameter object, whatever its type.
            result = createFilter((String) filter, this, decodeParams);
        } else if (filter instanceof PdfArray) {
            PdfArray filterArray = (PdfArray) filter;
            result = this;
            for (int i = 0; i < filterArray.elements.size(); ++i) {
                Object filterName = filterArray.getResolved(i);
                // Parameters are paired with filters by index. If the parameter entry is not an
                // array, every filter in the chain gets null.
                Object params = decodeParams instanceof PdfArray ? ((PdfArray) decodeParams).getResolved(i) : null;
                if (filterName instanceof String && ((String) filterName).startsWith("/")) {
                    result = createFilter((String) filterName, result, params);
                } else {
                    ErrorLog.report(this.getPosition(), "Bad filter name");
                    // The pass-through keeps the chain intact, so later filters still wrap
                    // something.
                    result = new PassThroughStream(result);
                }
            }
        } else if (filter != null) {
            // A filter entry that is neither a name nor an array is reported, and the stream is
            // returned undecoded.
            ErrorLog.report(this.getPosition(), "Bad 'Filter' attribute in stream");
        }
        return result;
    }

    private PdfStream createFilter(String name, PdfStream source, Object params) {
        PdfStream stream;
        // == and != compare String references, so a name matches only when it is the same instance
        // as the literal. Literals are interned, so an interned name matches.
        if (name != "/ASCIIHexDecode" && name != "/AHx") {
            if (name != "/ASCII85Decode" && name != "/A85") {
                if (name != "/LZWDecode" && name != "/LZW") {
                    if (name != "/RunLengthDecode" && name != "/RL") {
                        if (name != "/CCITTFaxDecode" && name != "/CCF") {
                            if (name != "/DCTDecode" && name != "/DCT") {
                                if (name != "/FlateDecode" && name != "/Fl") {
                                    // JBIG2Decode and JPXDecode are recognised only by their full
                                    // names. For JBIG2Decode, /JBIG2Globals from the parameters,
                                    // when present, is passed to BitmapDecoder.
                                    if (name == "/JBIG2Decode") {
                                        Object object = null;
                                        if (params instanceof PdfDictionary) {
                                            object = ((PdfDictionary) params).getResolved("/JBIG2Globals");
                                        }
                                        stream = new BitmapDecoder(source, object);
                                    } else if (name == "/JPXDecode") {
                                        stream = new WebpDecoder(source);
                                    } else {
                                        ErrorLog.report(this.getPosition(), "Unknown filter '" + name + "'");
                                        stream = new PassThroughStream(source);
                                    }
                                } else {
                                    // These defaults are used for any value the parameters omit or
                                    // give as a non-integer.
                                    int predictor = 1;
                                    int columns = 1;
                                    int colors = 1;
                                    int bitsPerComponent = 8;
                                    if (params instanceof PdfDictionary) {
                                        PdfDictionary pdfDictionary = (PdfDictionary) params;
                                        params = pdfDictionary.getResolved("/Predictor");
                                        if (params instanceof Integer) {
                                            predictor = (Integer) params;
                                        }
                                        params = pdfDictionary.getResolved("/Columns");
                                        if (params instanceof Integer) {
                                            columns = (Integer) params;
                                        }
                                        params = pdfDictionary.getResolved("/Colors");
                                        if (params instanceof Integer) {
                                            colors = (Integer) params;
                                        }
                                        params = pdfDictionary.getResolved("/BitsPerComponent");
                                        if (params instanceof Integer) {
                                            bitsPerComponent = (Integer) params;
                                        } else {
                                            // /BPC is consulted only when /BitsPerComponent is not
                                            // an integer.
                                            params = pdfDictionary.getResolved("/BPC");
                                            if (params instanceof Integer) {
                                                bitsPerComponent = (Integer) params;
                                            }
                                        }
                                    }
                                    // Predictor 1 or 2, or four colors, selects FastFlateStream,
                                    // which is not given the color count; every other case selects
                                    // FlatePredictorStream. For example, predictor 12 with 3
                                    // colors uses FlatePredictorStream, while predictor 12 with 4
                                    // colors uses FastFlateStream.
                                    stream = predictor == 1 || predictor == 2 || colors == 4 ? new FastFlateStream(source, predictor, columns, bitsPerComponent) : new FlatePredictorStream(source, predictor, columns, colors, bitsPerComponent);
                                }
                            } else {
                                // -1 is passed to DctStream when /ColorTransform is absent or not
                                // an integer.
                                int colorTransform = -1;
                                if (params instanceof PdfDictionary) {
                                    params = ((PdfDictionary) params).getResolved("/ColorTransform");
                                    if (params instanceof Integer) {
                                        colorTransform = (Integer) params;
                                    }
                                }
                                stream = new DctStream(source, colorTransform);
                            }
                        } else {
                            // Defaults when a parameter is absent: K 0, 1728 columns, 0 rows, and
                            // false for EndOfLine, EncodedByteAlign and BlackIs1.
                            int k = 0;
                            boolean endOfLine = false;
                            boolean byteAlign = false;
                            int columns = 1728;
                            int rows = 0;
                            boolean blackIs1 = false;
                            if (params instanceof PdfDictionary) {
                                PdfDictionary pdfDictionary = (PdfDictionary) params;
                                params = pdfDictionary.getResolved("/K");
                                if (params instanceof Integer) {
                                    k = (Integer) params;
                                }
                                params = pdfDictionary.getResolved("/EndOfLine");
                                if (params instanceof Boolean) {
                                    endOfLine = (Boolean) params;
                                }
                                params = pdfDictionary.getResolved("/EncodedByteAlign");
                                if (params instanceof Boolean) {
                                    byteAlign = (Boolean) params;
                                }
                                params = pdfDictionary.getResolved("/Columns");
                                if (params instanceof Integer) {
                                    columns = (Integer) params;
                                }
                                if ((params = pdfDictionary.getResolved("/Rows")) instanceof Integer) {
                                    rows = (Integer) params;
                                }
                                if ((params = pdfDictionary.getResolved("/EndOfBlock")) instanceof Boolean) {
                                    boolean endOfBlock = (Boolean) params;
                                }
                                params = pdfDictionary.getResolved("/BlackIs1");
                                if (params instanceof Boolean) {
                                    blackIs1 = (Boolean) params;
                                }
                            }
                            stream = new HuffmanTables(source, k, endOfLine, byteAlign, columns, rows, blackIs1);
                        }
                    } else {
                        stream = new RunLengthStream(source);
                    }
                } else {
                    int predictor = 1;
                    int columns = 1;
                    int colors = 1;
                    int bitsPerComponent = 8;
                    // Unlike the Flate branch, this one has no /BPC fallback, and /EarlyChange
                    // defaults to 1.
                    int earlyChange = 1;
                    if (params instanceof PdfDictionary) {
                        PdfDictionary pdfDictionary = (PdfDictionary) params;
                        params = pdfDictionary.getResolved("/Predictor");
                        if (params instanceof Integer) {
                            predictor = (Integer) params;
                        }
                        params = pdfDictionary.getResolved("/Columns");
                        if (params instanceof Integer) {
                            columns = (Integer) params;
                        }
                        params = pdfDictionary.getResolved("/Colors");
                        if (params instanceof Integer) {
                            colors = (Integer) params;
                        }
                        params = pdfDictionary.getResolved("/BitsPerComponent");
                        if (params instanceof Integer) {
                            bitsPerComponent = (Integer) params;
                        }
                        params = pdfDictionary.getResolved("/EarlyChange");
                        if (params instanceof Integer) {
                            earlyChange = (Integer) params;
                        }
                    }
                    stream = new LzwDecoder(source, predictor, columns, colors, bitsPerComponent, earlyChange);
                }
            } else {
                stream = new Ascii85Decoder(source);
            }
        } else {
            stream = new AsciiHexDecoder(source);
        }
        return stream;
    }

    /**
     * Copies bytes until length bytes are stored or the stream ends, and returns the count. It
     * returns -1 only if the stream ends before any byte is read. For example, with 3 bytes left a
     * request for 10 returns 3 and the next call returns -1, and a length of 0 returns 0.
     */
    public int readBytes(byte[] buffer, int offset, int length) {
        int result = -1;
        int count = 0;
        while (count < length) {
            int b = this.readByte();
            if (b != -1) {
                buffer[offset] = (byte) b;
                ++count;
                ++offset;
                continue;
            }
            if (count != 0) break;
            return -1;
        }
        result = count;
        return result;
    }

    /**
     * Returns -1 when nothing is left to read. Otherwise it reads up to an LF, a CR or a CRLF,
     * consuming the terminator without storing it, so an empty line gives 0. The buffer must hold
     * at least 1024 chars.
     */
    int readLine(char[] buffer) {
        int length;
        int result = -1;
        if (this.peekByte() != -1) {
            length = 0;
            do {
                int c;
                if ((c = this.readByte()) == -1) break;
                if (c == 10) break;
                if (c == 13) {
                    int next = this.peekByte();
                    // Taking the LF after a CR makes CRLF count as one terminator, not an extra
                    // empty line.
                    if (next == 10) {
                        this.readByte();
                    }
                    break;
                }
                // characters beyond the buffer are counted but not stored
                if (length < 1024) {
                    buffer[length] = (char) c;
                }
                ++length;
            } while (true);
            // A longer line is still read through to its end, but the length returned is capped at
            // the 1024 characters actually stored.
            if (length >= 1024) {
                length = 1024;
            }
            result = length;
        }
        length = result;
        return length;
    }


    public abstract void reset();

    abstract void reposition(int position, int length);

    public void finish() {
    }

    abstract int readByte();

    abstract int peekByte();

    public PdfStream getNextStream() {
        return null;
    }

    abstract StreamFilter getInputSource();

    /**
     * Throws DecodeException unless a subclass overrides it.
     */
    int getRawChar() {
        throw new DecodeException("called getRawChar() on non-predictor stream");
    }

    public abstract PdfDictionary getDictionary();

    StreamMark createMark() {
        // Each call returns a fresh mark with its saved values at zero; subclasses may override
        // this.
        return new StreamMark();
    }

    abstract int getPosition();

    int getAvailable() {
        return 0;
    }

    public String toString() {
        return "<stream>";
    }
}
