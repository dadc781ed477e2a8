package com.pelveno.core;

/**
 * The MQ arithmetic decoder of JPEG 2000 code-blocks (ITU-T T.800 annex C). The data of a
 * code-block may come in several segments: lastMode counts the bytes left in the current one and
 * goes below zero by one for each byte read past its end (read as 0xFF), so that the caller can
 * read those again when the next segment arrives. savedByte is the byte being consumed and
 * currentByte the one after it.
 */
final class ArithState {
    private static final int[] QE = {
            0x5601, 0x3401, 0x1801, 0x0AC1, 0x0521, 0x0221, 0x5601, 0x5401, 0x4801, 0x3801, 0x3001, 0x2401,
            0x1C01, 0x1601, 0x5601, 0x5401, 0x5101, 0x4801, 0x3801, 0x3401, 0x3001, 0x2801, 0x2401, 0x2201,
            0x1C01, 0x1801, 0x1601, 0x1401, 0x1201, 0x1101, 0x0AC1, 0x09C1, 0x08A1, 0x0521, 0x0441, 0x02A1,
            0x0221, 0x0141, 0x0111, 0x0085, 0x0049, 0x0025, 0x0015, 0x0009, 0x0005, 0x0001, 0x5601};
    private static final int[] NEXT_MPS = {
            1, 2, 3, 4, 5, 38, 7, 8, 9, 10, 11, 12, 13, 29, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 45, 46};
    private static final int[] NEXT_LPS = {
            1, 6, 9, 12, 29, 33, 6, 14, 14, 14, 17, 18, 20, 21, 14, 14, 15, 16, 17, 18, 19, 19, 20, 21,
            22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 46};

    int lastMode;
    int savedByte;
    int currentByte;
    private ByteArrayReader input;
    private int c;
    private int a;
    private int count;

    /** Decodes the next length bytes of input. */
    final void start(ByteArrayReader input, int length) {
        this.input = input;
        this.lastMode = length;
    }

    final int nextByte() {
        int b = this.lastMode > 0 ? this.input.read() : -1;
        this.lastMode--;
        return b < 0 ? 0xFF : b;
    }

    final void reset() {
        this.savedByte = this.nextByte();
        this.currentByte = this.nextByte();
        this.c = this.savedByte << 16;
        this.byteIn();
        this.c <<= 7;
        this.count -= 7;
        this.a = 0x8000;
    }

    private void byteIn() {
        if (this.savedByte == 0xFF) {
            if (this.currentByte > 0x8F) {
                // a marker: the decoder is fed ones from here on
                this.c += 0xFF00;
                this.count = 8;
            } else {
                this.savedByte = this.currentByte;
                this.currentByte = this.nextByte();
                this.c += this.savedByte << 9;
                this.count = 7;
            }
        } else {
            this.savedByte = this.currentByte;
            this.currentByte = this.nextByte();
            this.c += this.savedByte << 8;
            this.count = 8;
        }
    }

    /** Decodes one bit in context cx; contexts holds each context's state index and MPS. */
    final int decodeBit(int cx, PlaneBuffer contexts) {
        int index = contexts.data[cx];
        int mps = contexts.flags[cx];
        int qe = QE[index];
        int bit;
        this.a -= qe;
        if ((this.c >>> 16) < qe) {
            if (this.a < qe) {
                bit = mps;
                contexts.data[cx] = (byte) NEXT_MPS[index];
            } else {
                bit = 1 - mps;
                if (index == 0 || index == 6 || index == 14) {
                    contexts.flags[cx] = (byte) (1 - mps);
                }
                contexts.data[cx] = (byte) NEXT_LPS[index];
            }
            this.a = qe;
        } else {
            this.c -= qe << 16;
            if ((this.a & 0x8000) != 0) {
                return mps;
            }
            if (this.a < qe) {
                bit = 1 - mps;
                if (index == 0 || index == 6 || index == 14) {
                    contexts.flags[cx] = (byte) (1 - mps);
                }
                contexts.data[cx] = (byte) NEXT_LPS[index];
            } else {
                bit = mps;
                contexts.data[cx] = (byte) NEXT_MPS[index];
            }
        }
        do {
            if (this.count == 0) {
                this.byteIn();
            }
            this.a <<= 1;
            this.c <<= 1;
            this.count--;
        } while ((this.a & 0x8000) == 0);
        return bit;
    }

    /** Ends a segment; the state is kept for data that a later layer adds. */
    final void finish() {
    }
}
