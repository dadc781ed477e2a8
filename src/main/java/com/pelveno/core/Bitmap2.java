/*
 * Holds a 1-bit-per-pixel image packed most significant bit first into rows of stride bytes, and
 * draws other bitmaps into it. combine does the drawing. It first flushes any queued placements
 * (addSubBitmap) or row codes held in shortData through BitmapDecoder.decodeRow. Only when neither
 * exists does it blend src's packed pixels row by row with one of five bitwise operators. clipRect
 * grows to cover each rectangle combine places and steers its fast copy path. seek and readBit
 * form a sequential reader of one row, while getPixel, setPixel, clearPixel, subBitmap and resize
 * give direct pixel access and growth.
 */
package com.pelveno.core;

import com.b.a.a.geometry.MoveCallback;
import com.b.a.a.geometry.XYRect;
import java.util.Arrays;
import java.util.Vector;

final class Bitmap2 extends Segment {

    /**
     * Union of the rectangles placed by combine; width 0 means nothing has been placed yet.
     */
    private XYRect clipRect;
    int width, height, stride;
    /**
     * Packed pixels: height*stride bytes plus one trailing byte; null until allocate runs, and
     * stays null when the size is rejected.
     */
    byte[] data;
    /**
     * Nonzero makes allocate start every pixel at 1 instead of 0.
     */
    private int fillOnes;
    /**
     * BitmapPlacement entries queued by addSubBitmap; drawn and then cleared when this bitmap is
     * the src of combine.
     */
    Vector pending;
    private BitmapDecoder decoder;
    /**
     * Row codes for BitmapDecoder.decodeRow; combine decodes them into its target and then sets
     * this to null, so they are used once.
     */
    short[] shortData;

    Bitmap2(BitmapDecoder decoder, int index, int width, int height, boolean allocateData, int fillOnes) {
        super(index);
        this.decoder = decoder;
        this.width = width;
        this.height = height;
        this.data = null;
        this.fillOnes = fillOnes;
        // Bytes per row, rounded up: width 10 gives (10+7)>>3 = 2.
        this.stride = (width + 7) >> 3;
        // Rejects empty sizes and any height whose height*stride byte count would overflow int;
        // data then stays null.
        if (this.width <= 0 || this.height <= 0 || this.stride <= 0 || this.height >= 2147483646 / this.stride) {
            this.data = null;
            return;
        }
        // Without allocateData, combine creates data when it first needs it.
        if (allocateData) {
            this.allocate();
        }
        this.clipRect = new XYRect(0, 0, 0, 0);
    }

    // Draws src into this bitmap at (n, n2); n3 selects the operator: 0 OR, 1 AND, 2 XOR, 3 XNOR, 4 replace.
    final void combine(Bitmap2 src, int n, int n2, int n3, MoveCallback applet) {
        // n4 and n5 are the first and end source rows that land inside this bitmap. Example: y =
        // -3, src height 10 and target height 5 give n4 = 3 and n5 = 8, so source rows 3 to 7 map
        // to target rows 0 to 4.
        int n4 = 0;
        int n5 = 0;
        if (n2 < 0) {
            n4 = -n2;
        }
        if (n2 + src.height > this.height) {
            n5 = this.height - n2;
        } else {
            n5 = src.height;
        }
        if (n4 >= n5) {
            return;
        }
        // n6 is the target x rounded down to a byte boundary (0 when x is negative) and n7 is the
        // end x clipped to width. Example: x = 13, src width 20 and target width 30 give n6 = 8
        // and n7 = 30.
        int n6 = 0;
        int n7 = 0;
        if (n >= 0) {
            n6 = n & 0xFFFFFFF8;
        }
        if (n + src.width > this.width) {
            n7 = this.width;
        } else {
            n7 = n + src.width;
        }
        if (n6 >= n7) {
            return;
        }
        // bl means x sits on a byte boundary; bl2 means the source rectangle lies wholly outside
        // clipRect as it stood before this call.
        boolean bl = n % 8 == 0 && n >= 0;
        boolean bl2 = n >= this.clipRect.x + this.clipRect.width || n2 >= this.clipRect.y + this.clipRect.height || n + src.width <= this.clipRect.x || n2 + src.height <= this.clipRect.y;
        // bl3 enables a plain row copy and bl4 a byte-wise OR; both need byte-aligned x so that
        // source bytes map one to one onto target bytes.
        boolean bl3 = bl && bl2 && this.decoder.mode == 0 && (n3 == 0 || n3 == 2 || n3 == 4);
        boolean bl4 = bl && n3 == 0;
        // Grows clipRect to the union with the placed rectangle: (0,0,10,10) plus a 10x10 source
        // at (5,5) becomes (0,0,15,15). This runs before the queued and coded paths return, so
        // their rectangles count as well.
        if (this.clipRect.width > 0) {
            int n8 = src.width;
            int n9 = src.height;
            int minX = Math.min(this.clipRect.x, n);
            int minY = Math.min(this.clipRect.y, n2);
            int maxX = Math.max(this.clipRect.x + this.clipRect.width, n + n8);
            int maxY = Math.max(this.clipRect.y + this.clipRect.height, n2 + n9);
            this.clipRect.set(minX, minY, maxX - minX, maxY - minY);
        } else {
            this.clipRect.set(n, n2, src.width, src.height);
        }
        // Queued placements come first: each one's codes are decoded at its offset from (x, y),
        // and the operator argument plays no part. Rows that fit wholly inside are decoded by
        // decodeRow straight into data at byte n12 and bit n14. Other rows go through a scratch
        // buffer, so pixels outside are dropped. n10 carries the running code position across
        // rows.
        if (src.pending != null) {
            for (int i = 0; i < src.pending.size(); ++i) {
                BitmapPlacement placement = (BitmapPlacement) src.pending.elementAt(i);
                int n11 = n + placement.x;
                int rowY = n2 + placement.y;
                int n12 = rowY * this.stride + (n11 / 8);
                int n14 = n11 % 8;
                int n10 = 0;
                Bitmap2 bitmap = placement.bitmap;
                boolean inside = this.fitsInside(n11, rowY, bitmap.width, bitmap.height);
                byte[] row = inside ? null : new byte[(Math.max(bitmap.width, 0) + 7) / 8 + 1];
                for (int j = 0; j < bitmap.height; ++j) {
                    if (inside) {
                        n10 += BitmapDecoder.decodeRow(bitmap.shortData, n10, bitmap.width, this.data, n12, n14);
                    } else {
                        n10 += this.decodeClippedRow(bitmap.shortData, n10, bitmap.width, n11, rowY + j, row);
                    }
                    n12 += this.stride;
                }
            }
            // Clearing the queue makes a later combine with the same src fall through to the other
            // paths.
            src.pending = null;
            return;
        }
        // Same decode as above for src's own codes placed at (x, y); the operator is again not
        // applied.
        if (src.shortData != null) {
            int n15 = 0;
            int n16 = n2 * this.stride + n / 8;
            int n17 = n % 8;
            boolean inside = this.fitsInside(n, n2, src.width, src.height);
            byte[] row = inside ? null : new byte[(Math.max(src.width, 0) + 7) / 8 + 1];
            for (int i = 0; i < src.height; ++i) {
                if (inside) {
                    n15 += BitmapDecoder.decodeRow(src.shortData, n15, src.width, this.data, n16, n17);
                } else {
                    n15 += this.decodeClippedRow(src.shortData, n15, src.width, n, n2 + i, row);
                }
                n16 += this.stride;
            }
            src.shortData = null;
            return;
        }
        // The raw-pixel path below needs a target array.
        if (this.data == null) {
            this.allocate();
        }
        // Masks for the row span: n18 is the bit shift of x inside its byte, n20 keeps target bits
        // right of the end x n7, and n21 selects the bits left of it. Example: n7 = 13 gives n7&7
        // = 5, n20 = 00000111 and a low byte of n21 of 11111000. n22 is the single-byte window
        // from x to n7: x = 10 gives 00111111 & 11111000 = 00111000, which covers pixels 10 to 12.
        int n18 = n & 7;
        int n19 = 8 - n18;
        int n20 = 255 >>> (n7 & 7);
        int n21 = 255 << ((n7 & 7) == 0 ? 0 : 8 - (n7 & 7));
        int n22 = 255 >>> n18 & n21;
        // bl5 is true when the clipped span lies within one target byte: n6 = 8 and n7 = 13
        // qualify, since (13-1) & ~7 = 8.
        boolean bl5 = n6 == (n7 - 1 & 0xFFFFFFF8);
        int n23 = 0;
        while (n4 < n5) {
            // On every 51st row, return early and leave the remaining rows undrawn if a non-null
            // callback reports isActive.
            if (++n23 > 50) {
                n23 = 0;
                if (applet != null && applet.isActive()) {
                    return;
                }
            }
            int n25 = 0;
            int n26 = 0;
            int n27 = 0;
            int n28 = 0;
            if (bl5) {
                // Single-byte span with x >= 0: the source's first byte is shifted right by n18 to
                // line up with x.
                if (n >= 0) {
                    n25 = (n2 + n4) * this.stride + (n >> 3);
                    int n29 = n4 * src.stride;
                    n28 = this.data[n25];
                    n26 = src.data[n29] & 255;
                    switch (n3) {
                        case 0: {
                            n28 |= n26 >>> n18 & n21;
                            break;
                        }
                        case 2: {
                            n28 ^= n26 >>> n18 & n21;
                            break;
                        }
                        case 1: {
                            // For AND, filling with 0xFF00 turns the bits shifted in from the left
                            // into 1s, and n20 adds 1s past n7, so only target bits inside the
                            // span can be cleared.
                            n28 &= (n26 |= 65280) >>> n18 | n20;
                            break;
                        }
                        case 3: {
                            n28 ^= (n26 ^ 255) >>> n18 & n21;
                            break;
                        }
                        case 4: {
                            // Replace clears the n22 window in the target byte and inserts the
                            // shifted source bits there.
                            n28 = n28 & ~n22 | n26 >>> n18 & n22;
                            break;
                        }
                    }
                    this.data[n25] = (byte) n28;
                } else {
                    // With negative x, the span starts at target byte 0 and reads the source byte
                    // at -x>>3 in its row without shifting; x = -16 reads byte 2.
                    n25 = this.stride * (n2 + n4);
                    int n30 = (-n >> 3) + src.stride * n4;
                    n28 = this.data[n25];
                    n26 = src.data[n30] & 255;
                    switch (n3) {
                        case 0: {
                            n28 |= n26 & n21;
                            break;
                        }
                        case 2: {
                            n28 ^= n26 & n21;
                            break;
                        }
                        case 1: {
                            n28 &= n26 | n20;
                            break;
                        }
                        case 3: {
                            n28 ^= (n26 ^ 255) & n21;
                            break;
                        }
                        case 4: {
                            n28 = n28 & n20 | n26 & n21;
                            break;
                        }
                    }
                    this.data[n25] = (byte) n28;
                }
            } else if (bl3 != false) {
                // Fast path that copies whole source bytes: x = 8 with a 20-pixel span copies
                // (20+7)/8 = 3 bytes per row.
                int n31 = (n2 + n4) * this.stride + (n >> 3);
                int n32 = n4 * src.stride;
                System.arraycopy(src.data, n32, this.data, n31, (n7 - n6 + 7) / 8);
            } else if (bl4 != false) {
                // Byte-aligned OR: each unrolled pass handles eight bytes (64 pixels), then one
                // byte is handled per 8 remaining pixels. A 150-pixel span takes 2 passes (16
                // bytes), then 3 single bytes at pixel offsets 128, 136 and 144.
                int n33 = (n2 + n4) * this.stride + (n >> 3);
                int n34 = n4 * src.stride;
                byte[] bArray = src.data;
                for (int i = (n7 - n6) / 64; i > 0; --i) {
                    int n35 = n33;
                    int n36 = n35 + 1;
                    byte[] byArray = this.data;
                    int n37 = n35;
                    byArray[n37] = (byte) (byArray[n37] | bArray[n34++]);
                    n35 = n36;
                    n36 = n35 + 1;
                    byArray = this.data;
                    n37 = n35;
                    byArray[n37] = (byte) (byArray[n37] | bArray[n34++]);
                    n35 = n36;
                    n36 = n35 + 1;
                    byArray = this.data;
                    n37 = n35;
                    byArray[n37] = (byte) (byArray[n37] | bArray[n34++]);
                    n35 = n36;
                    n36 = n35 + 1;
                    byArray = this.data;
                    n37 = n35;
                    byArray[n37] = (byte) (byArray[n37] | bArray[n34++]);
                    n35 = n36;
                    n36 = n35 + 1;
                    byArray = this.data;
                    n37 = n35;
                    byArray[n37] = (byte) (byArray[n37] | bArray[n34++]);
                    n35 = n36;
                    n36 = n35 + 1;
                    byArray = this.data;
                    n37 = n35;
                    byArray[n37] = (byte) (byArray[n37] | bArray[n34++]);
                    n35 = n36;
                    n36 = n35 + 1;
                    byArray = this.data;
                    n37 = n35;
                    byArray[n37] = (byte) (byArray[n37] | bArray[n34++]);
                    this.data[n36++] = (byte) (this.data[n36 - 1] | bArray[n34++]);
                    n33 = n36;
                }
                int n38 = n6 + ((n7 - n6) / 64) * 64;
                while (n38 < n7) {
                    byte[] byArray = this.data;
                    int n39 = n33;
                    byArray[n39] = (byte) (byArray[n39] | bArray[n34++]);
                    n38 += 8;
                    ++n33;
                }
            } else {
                int n40;
                int n41;
                // General case, first byte: with x >= 0 the first source byte, shifted by n18, is
                // merged into the target byte that holds x. Replace keeps the target's n18 bits
                // left of x through 255 << n19, and n41 moves on to the next byte's pixel
                // position.
                if (n >= 0) {
                    n25 = (n2 + n4) * this.stride + (n >> 3);
                    n40 = n4 * src.stride;
                    n26 = src.data[n40++] & 255;
                    n28 = this.data[n25];
                    switch (n3) {
                        case 0: {
                            n28 |= n26 >>> n18;
                            break;
                        }
                        case 2: {
                            n28 ^= n26 >>> n18;
                            break;
                        }
                        case 1: {
                            n28 &= (65280 | n26) >>> n18;
                            break;
                        }
                        case 3: {
                            n28 ^= (n26 ^ 255) >>> n18;
                            break;
                        }
                        case 4: {
                            n28 = n28 & (255 << n19) | n26 >>> n18;
                            break;
                        }
                    }
                    this.data[n25++] = (byte) n28;
                    n41 = n6 + 8;
                } else {
                    // With negative x, the first source byte is only preloaded, and writing starts
                    // at target byte 0.
                    n25 = this.stride * (n2 + n4);
                    n40 = (-n >> 3) + src.stride * n4;
                    n26 = src.data[n40++] & 255;
                    n41 = n6;
                }
                // Each middle target byte takes 8 source pixels that straddle two source bytes:
                // (prev << 8 | next) >>> n18 & 255. With n18 = 3, the low 3 bits of prev become
                // the top 3 of the result. next then becomes prev for the following byte. Replace
                // keeps n42 as it is; an unknown operator writes the target byte back unchanged.
                while (n41 < n7 - 8) {
                    n28 = this.data[n25];
                    n27 = src.data[n40++] & 255;
                    int n42 = (n26 << 8 | n27) >>> n18 & 255;
                    switch (n3) {
                        case 0: {
                            n42 |= n28;
                            break;
                        }
                        case 2: {
                            n42 ^= n28;
                            break;
                        }
                        case 1: {
                            n42 &= n28;
                            break;
                        }
                        case 3: {
                            n42 = n42 ^ 255 ^ n28;
                            break;
                        }
                        case 4: {
                            break;
                        }
                        default: {
                            n42 = n28;
                            break;
                        }
                    }
                    this.data[n25++] = (byte) n42;
                    n26 = n27;
                    n41 += 8;
                }
                // Last byte: the same two-byte merge, masked with n21 and n20 so that target
                // pixels after n7 keep their value (for example n7 = 13 protects pixels 13 to 15).
                n28 = this.data[n25];
                n27 = (src.data[n40] & 255 | n26 << 8) >>> n18 & 255;
                switch (n3) {
                    case 0: {
                        n28 |= n27 & n21;
                        break;
                    }
                    case 2: {
                        n28 ^= n27 & n21;
                        break;
                    }
                    case 1: {
                        n28 &= n27 | n20;
                        break;
                    }
                    case 3: {
                        n28 ^= (n27 ^ 255) & n21;
                        break;
                    }
                    case 4: {
                        n28 = n28 & n20 | n27 & n21;
                        break;
                    }
                }
                this.data[n25] = (byte) n28;
            }
            ++n4;
        }
    }

    /**
     * True only when data exists and the w×h rectangle at (x, y) lies wholly inside; comparing x
     * <= width - w avoids computing x + w, which could overflow.
     */
    private boolean fitsInside(int x, int y, int w, int h) {
        return this.data != null && w >= 0 && h >= 0 && x >= 0 && y >= 0
                && x <= this.width - w && y <= this.height - h;
    }

    /**
     * Decodes one row of codes into the zeroed scratch buffer, then sets each on pixel whose
     * target lands inside the bitmap; pixels are only set, never cleared. A row outside the height
     * is still decoded, so the returned code count keeps the caller's offset in step.
     */
    private int decodeClippedRow(short[] codes, int offset, int rowWidth, int x, int y, byte[] row) {
        Arrays.fill(row, (byte) 0);
        int used = BitmapDecoder.decodeRow(codes, offset, rowWidth, row, 0, 0);
        if (this.data != null && y >= 0 && y < this.height) {
            for (int k = 0; k < rowWidth; ++k) {
                int px = x + k;
                if (px >= 0 && px < this.width && (row[k >> 3] >> 7 - (k & 7) & 1) != 0) {
                    this.setPixel(px, y);
                }
            }
        }
        return used;
    }

    /**
     * Out-of-range coordinates read as 0. Pixels are most significant bit first: x = 10 lies in
     * byte 1 with a shift of 7 - 2 = 5.
     */
    final int getPixel(int n, int n2) {
        if (n < 0 || n >= this.width || n2 < 0 || n2 >= this.height) {
            return 0;
        }
        return this.data[this.stride * n2 + (n >> 3)] >> 7 - (n & 7) & 1;
    }

    /**
     * Returns the next pixel of the row set by seek. offset -1 means the row is done and always
     * returns 0; a negative count returns 0s for positions left of x = 0. After a read, count
     * reaching width ends the row; otherwise bitIndex steps from 7 down to 0 and then moves to the
     * next byte.
     */
    final int readBit(BitCursor bitCursor) {
        int n = 0;
        if (bitCursor.offset == -1) {
            return 0;
        }
        if (bitCursor.count < 0) {
            ++bitCursor.count;
            return 0;
        }
        n = this.data[bitCursor.offset] >> bitCursor.bitIndex & 1;
        ++bitCursor.count;
        if (bitCursor.count == this.width) {
            bitCursor.offset = -1;
        } else if (bitCursor.bitIndex == 0) {
            bitCursor.offset++;
            this.data[bitCursor.offset] = this.data[bitCursor.offset];
            bitCursor.bitIndex = 7;
        } else {
            bitCursor.bitIndex--;
        }
        return n;
    }

    /**
     * Copies the n3×n4 window starting at (n, n2) into a new zero-filled bitmap; source pixels
     * outside this bitmap come out as 0.
     */
    final Bitmap2 subBitmap(int n, int n2, int n3, int n4) {
        Bitmap2 Bitmap2 = new Bitmap2(this.decoder, 0, n3, n4, true, 0);
        for (int i = 0; i < n4; ++i) {
            for (int j = 0; j < n3; ++j) {
                if (this.getPixel(n + j, n2 + i) == 0) continue;
                Bitmap2.setPixel(j, i);
            }
        }
        return Bitmap2;
    }

    /**
     * Positions a BitCursor for readBit. A row outside the height, or x at or past width, ends the
     * cursor at once. Negative x starts at the row's first byte with count = x, so seek(-3, 2)
     * makes readBit return three 0s before pixel (0, 2).
     */
    final void seek(int n, int n2, BitCursor bitCursor) {
        if (n2 < 0 || n2 >= this.height || n >= this.width) {
            bitCursor.offset = -1;
            return;
        }
        if (n < 0) {
            bitCursor.offset = this.stride * n2;
            bitCursor.bitIndex = 7;
            bitCursor.count = n;
            return;
        }
        bitCursor.offset = this.stride * n2 + (n >> 3);
        bitCursor.bitIndex = 7 - (n & 7);
        bitCursor.count = n;
    }

    /**
     * Queues the bitmap at offset (n, n2), with n3 passed to the placement; nothing is drawn until
     * this bitmap is the src of combine.
     */
    final void addSubBitmap(Bitmap2 Bitmap2, int n, int n2, int n3) {
        if (this.pending == null) {
            this.pending = new Vector();
        }
        this.pending.addElement(new BitmapPlacement(Bitmap2, n, n2, n3));
    }

    @Override
    final int getType() {
        return 0;
    }

    /**
     * The fill covers only the height*stride pixel bytes, so the trailing byte stays 0 even when
     * fillOnes is set.
     */
    private void allocate() {
        this.data = new byte[this.height * this.stride + 1];
        this.data[this.height * this.stride] = 0;
        if (this.fillOnes != 0) {
            Arrays.fill(this.data, 0, this.height * this.stride, (byte) -1);
        }
    }

    /**
     * No bounds check is made: callers must pass x and y inside the bitmap and have data
     * allocated.
     */
    final void setPixel(int n, int n2) {
        this.data[this.stride * n2 + (n >> 3)] = (byte) (this.data[this.stride * n2 + (n >> 3)] | 1 << 7 - (n & 7));
    }

    final void clearPixel(int n, int n2) {
        // 32639 >> (x & 7), cast to byte, leaves a single 0 at the pixel's bit: x & 7 = 2 gives
        // 0x1FDF, whose low byte 11011111 clears bit 5. As with setPixel, no bounds check is made.
        this.data[this.stride * n2 + (n >> 3)] = (byte) (this.data[this.stride * n2 + (n >> 3)] & (32639 >> (n & 7)));
    }

    final void resize(int n, int n2) {
        // Only grows: an n at or below the current height, or a size that would overflow int, is
        // ignored, and data must already exist. New rows are filled with 1s when n2 == 1 and with
        // 0s otherwise, which also overwrites the old trailing byte; the new trailing byte is then
        // set to 0.
        if (n <= this.height || this.stride <= 0 || n >= 2147483646 / this.stride) {
            return;
        }
        byte[] byArray = new byte[this.stride * n + 1];
        System.arraycopy(this.data, 0, byArray, 0, this.data.length);
        this.data = byArray;
        if (n2 == 1) {
            Arrays.fill(this.data, this.height * this.stride, this.stride * n, (byte) -1);
        } else {
            Arrays.fill(this.data, this.height * this.stride, this.stride * n, (byte) 0);
        }
        this.height = n;
        this.data[this.height * this.stride] = 0;
    }
}
