/*
 * Reads bits most significant bit first from a PdfStream and decodes values with tables of
 * HuffmanNode entries. assignCodes orders a table by prefix length and gives it canonical codes;
 * decode then matches input bits against that order and may pull extra bits through readBits.
 * readBit and readBits share bitBuffer and bitCount, so calls can be interleaved, and reset
 * discards the buffered bits.
 */
package com.pelveno.core;

final class HuffmanBitReader {

    private int bitCount, bitBuffer;
    PdfStream source = null;

    HuffmanBitReader() {
        this.reset();
    }

    /**
     * Moves the nodes among the first n that have a nonzero prefixLength to the front in ascending
     * length order, keeping equal lengths in their original order. It then copies the terminator
     * tables[n] (rangeLength -1) right after them, so the array must hold that terminator at index
     * n. Codes are canonical: lengths 1, 2, 3, 3 get 0, 10, 110 and 111.
     */
    static void assignCodes(HuffmanNode[] tables, int n) {
        int n2 = 1;
        int i = 0;
        while (i < n) {
            int j;
            int n3 = i;
            for (j = i; j < n; ++j) {
                if (tables[j].prefixLength == 0)
                    continue;
                n3 = j;
                break;
            }
            if (j == n) {
                break;
            }
            for (j = n3 + 1; j < n; ++j) {
                if (tables[j].prefixLength <= 0 || tables[j].prefixLength >= tables[n3].prefixLength)
                    continue;
                n3 = j;
            }
            if (n3 != i) {
                HuffmanNode huffmanTable = tables[n3];
                for (j = n3; j > i; --j) {
                    tables[j] = tables[j - 1];
                }
                tables[i] = huffmanTable;
            }
            ++i;
        }
        tables[i] = tables[n];
        tables[0].code = 0;
        for (i = 1; tables[i].rangeLength != -1; ++i) {
            n2 <<= tables[i].prefixLength - tables[i - 1].prefixLength;
            tables[i].code = n2++;
        }
    }

    /**
     * Returns n bits (1 to 32), most significant first: the leftover buffered bits, then whole
     * bytes, then part of one more byte whose rest stays buffered. With 3 bits buffered, n = 12
     * takes those 3, one full byte and 1 bit of a new byte, leaving 7 buffered.
     */
    final int readBits(int n) {
        int n2 = 0;
        int n3 = 0;
        n3 = n == 32 ? -1 : (1 << n) - 1;
        if (this.bitCount >= n) {
            n2 = n3 & this.bitBuffer >> this.bitCount - n;
            this.bitCount -= n;
            return n2;
        }
        n2 = this.bitBuffer & (1 << this.bitCount) - 1;
        int n4 = n - this.bitCount;
        this.bitCount = 0;
        while (n4 >= 8) {
            n2 = n2 << 8 | this.source.readByte() & 255;
            n4 -= 8;
        }
        if (n4 > 0) {
            this.bitBuffer = this.source.readByte();
            this.bitCount = 8 - n4;
            n2 = n2 << n4 | ((1 << n4) - 1 & this.bitBuffer >> this.bitCount);
        }
        return n2;
    }

    /**
     * Extends the code one bit at a time up to each node's prefix length and compares it, so nodes
     * must be in the order assignCodes leaves. rangeLength -2, or running out of nodes, gives
     * Integer.MAX_VALUE. -3 subtracts a 32-bit value from rangeLow, a positive length adds that
     * many extra bits, and 0 returns rangeLow.
     */
    final int decode(HuffmanNode[] table) {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        while (table[n2].rangeLength != -1) {
            while (n < table[n2].prefixLength) {
                n3 = n3 << 1 | this.readBit();
                ++n;
            }
            if (n3 == table[n2].code) {
                if (table[n2].rangeLength == -2) {
                    return Integer.MAX_VALUE;
                }
                if (table[n2].rangeLength == -3) {
                    return table[n2].rangeLow - this.readBits(32);
                }
                if (table[n2].rangeLength > 0) {
                    return table[n2].rangeLow + this.readBits(table[n2].rangeLength);
                }
                return table[n2].rangeLow;
            }
            ++n2;
        }
        return Integer.MAX_VALUE;
    }

    final void reset() {
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    final int readBit() {
        if (this.bitCount == 0) {
            this.bitBuffer = this.source.readByte();
            this.bitCount = 8;
        }
        --this.bitCount;
        return this.bitBuffer >> this.bitCount & 1;
    }
}
