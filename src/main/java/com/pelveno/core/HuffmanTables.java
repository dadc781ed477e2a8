package com.pelveno.core;

/**
 * Stand-in for the /CCITTFaxDecode image decoder, part of the page renderer, which draws no
 * fax-coded images: it hands on no data.
 */
final class HuffmanTables extends BaseDecoder {
    HuffmanTables(PdfStream source, int k, boolean endOfLine, boolean byteAlign, int columns, int rows, boolean blackIs1) {
        super(source);
    }

    @Override
    public final void reset() {
    }
}
