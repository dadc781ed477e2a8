/*
 * Describes one cached text rendering. The constructor copies sizes, scale and style into fields
 * and packs the style's four checks plus two call options into the bit set in flags. computeCrc
 * hashes nearly the same inputs through a 32-byte buffer and returns its CRC-32 as an int. mode
 * and priority reach only the instance, never the checksum.
 */
package com.pelveno.core;

import java.util.zip.CRC32;

public final class CacheKey {
    public int width;
    public int height;
    public int quality;
    public float scale;
    public int[] sizes;
    public int index;
    public TextStyle source;
    public boolean animated;
    public int flags;
    public int mode;
    /** The on-screen view of the form field this key draws. */
    public FieldView view;

    /** A form field shown on screen, by its name. */
    public static final class FieldView {
        public String name;

        /** Redraws the field from its page. */
        public void refresh() {
        }
    }

    public CacheKey(int maxW, int maxH, boolean lowPriority, boolean useRef, int tag, float customScale, int lineW, int highlightW, int bg, int row, int mode, TextStyle source, int priority) {
        // Six slots are allocated, but only the first four are filled below, so slots 4 and 5 stay
        // 0.
        this.sizes = new int[6];
        this.width = maxW;
        this.height = maxH;
        this.quality = tag;
        this.scale = customScale;
        this.sizes[0] = lineW;
        this.sizes[1] = highlightW;
        this.sizes[2] = bg;
        this.sizes[3] = row;
        this.mode = mode;
        this.source = source;
        this.index = priority;
        // source must be non-null. Its four checks set bits 1, 2, 4 and 8, lowPriority adds 16 and
        // useRef adds 32, so a style passing only the second check plus useRef gives flags 34.
        if (this.source.hasFlag1()) {
            this.flags |= 1;
        }
        if (this.source.hasFlag2()) {
            this.flags |= 2;
        }
        if (this.source.hasFlag4()) {
            this.flags |= 4;
        }
        if (this.source.hasFlag8()) {
            this.flags |= 8;
        }
        if (lowPriority) {
            this.flags |= 16;
        }
        if (useRef) {
            this.flags |= 32;
        }
        if (this.source.getType() == 4) {
            this.animated = true;
        }
    }

    /**
     * Values are written low byte first. maxW, lineW, highlightW, bg and row keep only their low
     * 16 bits, so a width of 65536 writes the same bytes as 0, while maxH, tag, the style's hash
     * and the scale keep all 32 bits.
     */
    public static int computeCrc(int maxW, int maxH, boolean lowPriority, boolean useRef, int tag, float customScale, int lineW, int highlightW, int bg, int row, TextStyle source) {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[32];
        if (source.hasFlag1()) {
            buffer[0] = 1;
        }
        if (source.hasFlag2()) {
            buffer[1] = 1;
        }
        if (source.hasFlag4()) {
            buffer[2] = 1;
        }
        if (source.hasFlag8()) {
            buffer[3] = 1;
        }
        buffer[4] = (byte) maxW;
        buffer[5] = (byte) (maxW >> 8);
        buffer[6] = (byte) lineW;
        buffer[7] = (byte) (lineW >> 8);
        buffer[8] = (byte) highlightW;
        buffer[9] = (byte) (highlightW >> 8);
        buffer[10] = (byte) bg;
        buffer[11] = (byte) (bg >> 8);
        buffer[12] = (byte) row;
        buffer[13] = (byte) (row >> 8);
        buffer[14] = (byte) maxH;
        buffer[15] = (byte) (maxH >> 8);
        buffer[16] = (byte) (maxH >> 16);
        buffer[17] = (byte) (maxH >> 24);
        buffer[18] = (byte) source.hashCode();
        buffer[19] = (byte) (source.hashCode() >> 8);
        buffer[20] = (byte) (source.hashCode() >> 16);
        buffer[21] = (byte) (source.hashCode() >> 24);
        if (lowPriority) {
            buffer[22] = 1;
        }
        if (useRef) {
            buffer[23] = 1;
        }
        buffer[24] = (byte) tag;
        buffer[25] = (byte) (tag >> 8);
        buffer[26] = (byte) (tag >> 16);
        buffer[27] = (byte) (tag >> 24);
        // Scale is stored in truncated hundredths: 1.5 gives 150, and 0.999 gives 99.
        int tmp = (int) (customScale * 100.0F);
        buffer[28] = (byte) tmp;
        buffer[29] = (byte) (tmp >> 8);
        buffer[30] = (byte) (tmp >> 16);
        buffer[31] = (byte) (tmp >> 24);
        crc.update(buffer);
        // CRC32 returns an unsigned 32-bit value in a long, and the cast keeps those bits, so
        // results above 2^31-1 come back negative.
        return (int) crc.getValue();
    }
}
