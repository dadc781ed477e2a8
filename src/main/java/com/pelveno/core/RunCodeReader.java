/*
 * Decodes variable-length codes from a PdfStream by peeking fixed-width bit windows into
 * prefix-selected lookup tables in HuffmanTables. bitBuffer holds the unread bits in its low
 * bitCount bits, and bytesRead counts every byte pulled in until reset clears it. Each table entry
 * pairs a code length with the value to return.
 */
package com.pelveno.core;

final class RunCodeReader {

    int bitCount, bitBuffer, bytesRead;
    PdfStream source = null;

    RunCodeReader() {
        this.reset();
    }

    final void reset() {
        this.bitBuffer = 0;
        this.bitCount = 0;
        this.bytesRead = 0;
    }

    /**
     * Uses the long table when at least 11 bits are buffered and the top 7 are 0; that leaves the
     * low 5 bits of a 12-bit window as the index. Otherwise a 9-bit window indexes the short
     * table, and a window wider than bitCount is zero-padded on the right. If the entry's length
     * is valid and fits the buffered bits, those bits are consumed. Otherwise a byte is added and
     * the lookup retried, up to 12 buffered bits.
     */
    final int readRunCodeA() {
        if (this.bitCount == 0) {
            this.bitBuffer = this.source.readByte() & 255;
            this.bitCount = 8;
            ++this.bytesRead;
        }
        while (true) {
            short[] entry;
            if (this.bitCount >= 11 && (this.bitBuffer >> this.bitCount - 7 & 127) == 0) {
                int n = this.bitCount <= 12 ? this.bitBuffer << 12 - this.bitCount : this.bitBuffer >> this.bitCount - 12;
                entry = HuffmanTables.codesALong[n & 31];
            } else {
                int n = this.bitCount <= 9 ? this.bitBuffer << 9 - this.bitCount : this.bitBuffer >> this.bitCount - 9;
                entry = HuffmanTables.codesAShort[n & 511];
            }
            if (entry[0] > 0 && entry[0] <= this.bitCount) {
                this.bitCount -= entry[0];
                return entry[1];
            }
            if (this.bitCount >= 12) {
                break;
            }
            this.bitBuffer = this.bitBuffer << 8 | this.source.readByte() & 255;
            this.bitCount += 8;
            ++this.bytesRead;
        }
        // No code matched: skip one bit
        --this.bitCount;
        return 1;
    }

    /**
     * Uses three tables. The long table applies with at least 10 bits and the top 6 zero (13-bit
     * window, low 7 bits). The medium table applies with at least 7 bits, the top 4 zero and the
     * next 2 not both zero (12-bit window, low 8 bits). Otherwise the short table uses a 6-bit
     * window. The medium index is at least 64 because those 2 bits are not both zero, hence the -
     * 64. Retries stop once 13 bits are buffered.
     */
    final int readRunCodeB() {
        if (this.bitCount == 0) {
            this.bitBuffer = this.source.readByte() & 255;
            this.bitCount = 8;
            ++this.bytesRead;
        }
        while (true) {
            short[] entry;
            if (this.bitCount >= 10 && (this.bitBuffer >> this.bitCount - 6 & 63) == 0) {
                int n = this.bitCount <= 13 ? this.bitBuffer << 13 - this.bitCount : this.bitBuffer >> this.bitCount - 13;
                entry = HuffmanTables.codesBLong[n & 127];
            } else if (this.bitCount >= 7 && (this.bitBuffer >> this.bitCount - 4 & 15) == 0 && (this.bitBuffer >> this.bitCount - 6 & 3) != 0) {
                int n = this.bitCount <= 12 ? this.bitBuffer << 12 - this.bitCount : this.bitBuffer >> this.bitCount - 12;
                entry = HuffmanTables.codesBMedium[(n & 255) - 64];
            } else {
                int n = this.bitCount <= 6 ? this.bitBuffer << 6 - this.bitCount : this.bitBuffer >> this.bitCount - 6;
                entry = HuffmanTables.codesBShort[n & 63];
            }
            if (entry[0] > 0 && entry[0] <= this.bitCount) {
                this.bitCount -= entry[0];
                return entry[1];
            }
            if (this.bitCount >= 13) {
                break;
            }
            this.bitBuffer = this.bitBuffer << 8 | this.source.readByte() & 255;
            this.bitCount += 8;
            ++this.bytesRead;
        }
        // No code matched: skip one bit
        --this.bitCount;
        return 1;
    }
}
