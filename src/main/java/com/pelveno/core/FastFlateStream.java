/*
 * Inflates zlib-wrapped Flate data from its source with java.util.zip.Inflater, reading the
 * compressed input 4 KB at a time into an 8 KB output buffer. read, peek and readBytes serve bytes
 * from that buffer, or go through the PredictorDecoder built over this stream when there is one.
 * getRawChar always yields the unpredicted bytes. reset rewinds the source, inflater and predictor
 * together so the data can be read again.
 */
package com.pelveno.core;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * /FlateDecode. The predictor, when there is one, is applied on the inflated bytes; this path is
 * taken for TIFF prediction (one colour) and for four-colour data.
 */
final class FastFlateStream extends BaseDecoder {
    private final Inflater inflater = new Inflater();
    private final byte[] input = new byte[4096];
    private final byte[] output = new byte[8192];
    private int outputLength;
    private int outputPosition;
    private boolean eof;
    private PredictorDecoder predictor;

    FastFlateStream(PdfStream source, int predictor, int columns, int bitsPerComponent) {
        super(source);
        if (predictor > 1) {
            // A predictor of 2 is decoded as one colour; any other value above 1 is decoded as
            // four.
            this.predictor = new PredictorDecoder(this, predictor, columns, predictor == 2 ? 1 : 4, bitsPerComponent);
            if (!this.predictor.valid) {
                this.predictor = null;
            }
        }
    }

    /** Inflates the next block; false at the end of the data. */
    private boolean fill() {
        while (!this.eof) {
            try {
                // The loop runs until a block is produced or the data ends. A zero result with
                // needsInput set is fed from the source and retried.
                int n = this.inflater.inflate(this.output);
                if (n > 0) {
                    this.outputLength = n;
                    this.outputPosition = 0;
                    return true;
                }
                // A stream that asks for a preset dictionary cannot go on, so it ends like a
                // finished one.
                if (this.inflater.finished() || this.inflater.needsDictionary()) {
                    this.eof = true;
                } else if (this.inflater.needsInput()) {
                    int count = this.source.readBytes(this.input, 0, this.input.length);
                    if (count <= 0) {
                        this.eof = true;
                    } else {
                        this.inflater.setInput(this.input, 0, count);
                    }
                }
            } catch (DataFormatException e) {
                // what was inflated before the damage is kept
                ErrorLog.warn(this.getPosition(), "Bad Flate stream: " + e.getMessage());
                this.eof = true;
            }
        }
        return false;
    }

    @Override
    int getRawChar() {
        return this.outputPosition < this.outputLength || this.fill() ? this.output[this.outputPosition++] & 0xFF : -1;
    }

    @Override
    final int read() {
        return this.predictor != null ? this.predictor.read() : this.getRawChar();
    }

    @Override
    final int peek() {
        if (this.predictor != null) {
            return this.predictor.peek();
        }
        return this.outputPosition < this.outputLength || this.fill() ? this.output[this.outputPosition] & 0xFF : -1;
    }

    @Override
    public final int readBytes(byte[] buffer, int offset, int length) {
        if (this.predictor != null) {
            return super.readBytes(buffer, offset, length);
        }
        int done = 0;
        // Whole runs are copied out of the buffer, refilling as needed. Asking for 0 bytes returns
        // 0; -1 comes only when nothing at all could be read.
        while (done < length && (this.outputPosition < this.outputLength || this.fill())) {
            int n = Math.min(length - done, this.outputLength - this.outputPosition);
            System.arraycopy(this.output, this.outputPosition, buffer, offset + done, n);
            this.outputPosition += n;
            done += n;
        }
        return done == 0 && length != 0 ? -1 : done;
    }

    @Override
    public final void reset() {
        // The source is rewound along with the inflater, since a reset inflater expects the
        // compressed data from its start.
        this.source.reset();
        this.inflater.reset();
        this.outputLength = 0;
        this.outputPosition = 0;
        this.eof = false;
        if (this.predictor != null) {
            this.predictor.reset();
        }
    }
}
