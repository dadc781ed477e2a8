/*
 * Inflates through an inner FastFlateStream that has no predictor, and applies a PredictorDecoder
 * for the caller's colour count on top. If that decoder is rejected, the inflated bytes pass
 * straight through. reset rewinds both layers.
 */
package com.pelveno.core;

/** /FlateDecode with a PNG or TIFF predictor for the given colour count. */
final class FlatePredictorStream extends BaseDecoder {
    private final FastFlateStream inflated;
    private PredictorDecoder predictor;

    FlatePredictorStream(PdfStream source, int predictor, int columns, int colors, int bitsPerComponent) {
        super(source);
        // Predictor 1 keeps the inner stream from building a decoder of its own.
        this.inflated = new FastFlateStream(source, 1, columns, bitsPerComponent);
        this.predictor = new PredictorDecoder(this.inflated, predictor, columns, colors, bitsPerComponent);
        // rejected predictor parameters leave the data unpredicted
        if (!this.predictor.valid) {
            this.predictor = null;
        }
    }

    @Override
    final int read() {
        return this.predictor != null ? this.predictor.read() : this.inflated.read();
    }

    @Override
    final int peek() {
        return this.predictor != null ? this.predictor.peek() : this.inflated.peek();
    }

    @Override
    public final void reset() {
        this.inflated.reset();
        if (this.predictor != null) {
            this.predictor.reset();
        }
    }
}
