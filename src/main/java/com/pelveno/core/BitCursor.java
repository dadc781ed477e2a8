/*
 * Cursor state that Bitmap2.seek sets and readBit advances: byte offset, bit index and pixels
 * counted.
 */
package com.pelveno.core;

final class BitCursor {

    int offset, bitIndex, count;
}
