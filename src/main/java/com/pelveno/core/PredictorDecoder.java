/*
 * Decodes predicted image data one row at a time. nextRow pulls one row of raw bytes, plus a
 * leading filter-type byte for PNG predictors, and adds back the neighbouring values the encoder
 * subtracted; read and peek then hand the row out byte by byte. previous carries the decoded row
 * above for PNG filters, which is why reset zeroes it before the data is read again.
 */
package com.pelveno.core;

/**
 * Undoes a TIFF (2) or PNG (10 to 15) predictor over the raw bytes of a decoder, read through
 * getRawChar(). Unsupported parameters leave valid false.
 */
final class PredictorDecoder {
    boolean valid;
    private final PdfStream raw;
    private final int predictor;
    private final int bitsPerComponent;
    private final int bytesPerPixel;
    private final int colors;
    private final byte[] row;
    private final byte[] previous;
    private int rowLength;
    private int rowPosition;

    PredictorDecoder(PdfStream raw, int predictor, int columns, int colors, int bitsPerComponent) {
        this.raw = raw;
        this.predictor = predictor;
        this.colors = colors;
        this.bitsPerComponent = bitsPerComponent;
        // Only component sizes of 1, 2, 4, 8 and 16 bits are handled, and the row's bit count must
        // leave room for rounding up to whole bytes.
        this.valid = (predictor == 2 || (predictor >= 10 && predictor <= 15)) && columns > 0 && colors > 0
                && (bitsPerComponent == 1 || bitsPerComponent == 2 || bitsPerComponent == 4
                || bitsPerComponent == 8 || bitsPerComponent == 16)
                && (long) columns * colors * bitsPerComponent < Integer.MAX_VALUE - 7;
        // The stride is the row length in bytes, rounded up: 5 columns of 3 eight-bit colours give
        // 15, and 3 columns of 1-bit gray give 1. An invalid setup gets empty rows, so no row is
        // ever produced.
        int stride = this.valid ? (columns * colors * bitsPerComponent + 7) / 8 : 0;
        this.bytesPerPixel = Math.max(1, colors * bitsPerComponent / 8);
        this.row = new byte[stride];
        this.previous = new byte[stride];
    }

    final void reset() {
        this.rowLength = 0;
        this.rowPosition = 0;
        java.util.Arrays.fill(this.previous, (byte) 0);
    }

    final int read() {
        return this.rowPosition < this.rowLength || this.nextRow() ? this.row[this.rowPosition++] & 0xFF : -1;
    }

    final int peek() {
        return this.rowPosition < this.rowLength || this.nextRow() ? this.row[this.rowPosition] & 0xFF : -1;
    }

    private boolean nextRow() {
        int filter = 0;
        if (this.predictor >= 10) {
            filter = this.raw.getRawChar();
            if (filter == -1) {
                return false;
            }
        }
        int n = 0;
        for (int c; n < this.row.length && (c = this.raw.getRawChar()) != -1; n++) {
            this.row[n] = (byte) c;
        }
        // No bytes left ends the data; a shorter last row is decoded over the bytes it has.
        if (n == 0) {
            return false;
        }
        int bpp = this.bytesPerPixel;
        byte[] r = this.row;
        byte[] p = this.previous;
        if (this.predictor == 2) {
            if (this.bitsPerComponent == 8) {
                for (int i = bpp; i < n; i++) {
                    // Byte addition wraps modulo 256; with 3 colours, r[3] adds r[0], the same
                    // component one pixel to the left.
                    r[i] += r[i - bpp];
                }
            } else if (this.bitsPerComponent == 16) {
                // Big-endian 16-bit samples add the sample 2*colors bytes back and keep the low 16
                // bits: 0x00FF plus 0x0001 gives 0x0100.
                for (int i = 2 * this.colors; i + 1 < n; i += 2) {
                    int value = ((r[i] & 0xFF) << 8 | (r[i + 1] & 0xFF))
                            + ((r[i - 2 * this.colors] & 0xFF) << 8 | (r[i + 1 - 2 * this.colors] & 0xFF));
                    r[i] = (byte) (value >> 8);
                    r[i + 1] = (byte) value;
                }
            } else {
                int bits = this.bitsPerComponent;
                int mask = (1 << bits) - 1;
                int samples = n * 8 / bits;
                for (int s = this.colors; s < samples; s++) {
                    int bit = s * bits;
                    // Samples are packed high bits first: with 4 bits, sample 0 sits at shift 4
                    // and sample 1 at shift 0. The sum is masked so it wraps within the sample
                    // size, and working left to right means the left sample is already decoded.
                    int shift = 8 - bits - (bit & 7);
                    int leftBit = (s - this.colors) * bits;
                    int leftShift = 8 - bits - (leftBit & 7);
                    int value = ((r[bit >> 3] >> shift) + (r[leftBit >> 3] >> leftShift)) & mask;
                    r[bit >> 3] = (byte) (r[bit >> 3] & ~(mask << shift) | value << shift);
                }
            }
        } else {
            for (int i = 0; i < n; i++) {
                int left = i >= bpp ? r[i - bpp] & 0xFF : 0;
                int up = p[i] & 0xFF;
                int upLeft = i >= bpp ? p[i - bpp] & 0xFF : 0;
                switch (filter) {
                    case 1:
                        r[i] += left;
                        break;
                    case 2:
                        r[i] += up;
                        break;
                    case 3:
                        r[i] += (left + up) >> 1;
                        break;
                    case 4: {
                        int estimate = left + up - upLeft;
                        int dl = Math.abs(estimate - left);
                        int du = Math.abs(estimate - up);
                        int dul = Math.abs(estimate - upLeft);
                        // For the Paeth filter, ties go to left, then up; left 10, up 20 and
                        // upLeft 15 give estimate 15, which picks upLeft.
                        r[i] += dl <= du && dl <= dul ? left : du <= dul ? up : upLeft;
                        break;
                    }
                    default:
                        break;
                }
            }
            System.arraycopy(r, 0, p, 0, n);
        }
        this.rowLength = n;
        this.rowPosition = 0;
        return true;
    }
}
