/*
 * Decodes run-length data lazily: nextRun reads the next length byte only when the current run is
 * used up. read and peek then take bytes from the literal run in the source, or repeat the stored
 * byte.
 */
package com.pelveno.core;

/** /RunLengthDecode: a length byte n, then n+1 literal bytes (n < 128) or one byte repeated 257-n times; 128 ends the data. */
final class RunLengthStream extends BaseDecoder {
    private int literal;
    private int repeat;
    private int repeated;
    private boolean eof;

    RunLengthStream(PdfStream source) {
        super(source);
    }

    private boolean nextRun() {
        while (!this.eof && this.literal == 0 && this.repeat == 0) {
            int n = this.source.readByte();
            // A missing length byte ends the data, just like the 128 marker.
            if (n == -1 || n == 128) {
                this.eof = true;
            } else if (n < 128) {
                this.literal = n + 1;
            } else {
                this.repeated = this.source.readByte();
                if (this.repeated == -1) {
                    this.eof = true;
                } else {
                    // Lengths 129 to 255 give 128 down to 2 copies; 253 gives 4.
                    this.repeat = 257 - n;
                }
            }
        }
        return !this.eof || this.literal > 0 || this.repeat > 0;
    }

    @Override
    final int read() {
        if (!this.nextRun()) {
            return -1;
        }
        if (this.literal > 0) {
            this.literal--;
            return this.source.readByte();
        }
        this.repeat--;
        return this.repeated;
    }

    @Override
    final int peek() {
        if (!this.nextRun()) {
            return -1;
        }
        // A literal byte is peeked from the source without being consumed.
        return this.literal > 0 ? this.source.peekByte() : this.repeated;
    }

    @Override
    public final void reset() {
        this.source.reset();
        this.literal = 0;
        this.repeat = 0;
        this.eof = false;
    }
}
