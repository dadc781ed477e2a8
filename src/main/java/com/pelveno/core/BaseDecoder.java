package com.pelveno.core;

/**
 * A decoding filter over a source stream. Byte filters return the decoded bytes through read()
 * and peek(); image decoders deliver their pixels by their own methods instead.
 */
abstract class BaseDecoder extends PdfStream {
    PdfStream source;

    BaseDecoder(PdfStream source) {
        this.source = source;
    }

    /** The next decoded byte, or -1 at the end. */
    int read() {
        return -1;
    }

    int peek() {
        return -1;
    }

    /** Restarts the decoding from the start of the source. */
    @Override
    public void reset() {
        this.source.reset();
    }

    @Override
    int readByte() {
        return this.read();
    }

    @Override
    int peekByte() {
        return this.peek();
    }

    /** A decoded stream is read from its start: any position restarts it and skips to there. */
    @Override
    void reposition(int position, int whence) {
        this.reset();
        while (position-- > 0 && this.read() != -1) {
        }
    }

    void seek(int offset, int mode) {
        this.reposition(offset, mode);
    }

    public void release() {
        this.source.finish();
    }

    @Override
    public void finish() {
        this.source.finish();
    }

    @Override
    public PdfStream getNextStream() {
        return this.source;
    }

    @Override
    StreamFilter getInputSource() {
        return this.source.getInputSource();
    }

    @Override
    public PdfDictionary getDictionary() {
        return this.source.getDictionary();
    }

    /** The position in the encoded data, for messages. */
    @Override
    int getPosition() {
        return this.source.getPosition();
    }
}
