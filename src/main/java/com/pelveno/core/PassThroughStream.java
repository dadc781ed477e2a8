package com.pelveno.core;

/** Hands the source bytes on unchanged; stands for a filter that is unknown or unusable. */
final class PassThroughStream extends BaseDecoder {
    PassThroughStream(PdfStream source) {
        super(source);
    }

    @Override
    final int read() {
        return this.source.readByte();
    }

    @Override
    final int peek() {
        return this.source.peekByte();
    }

    @Override
    public final void reset() {
        this.source.reset();
    }
}
