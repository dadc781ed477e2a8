package com.pelveno.core;

/**
 * Stand-in for the /JBIG2Decode image decoder, part of the page renderer, which draws no JBIG2
 * images: it hands on no data.
 */
final class BitmapDecoder extends BaseDecoder {
    BitmapDecoder(PdfStream source, Object globals) {
        super(source);
    }

    @Override
    public final void reset() {
    }
}
