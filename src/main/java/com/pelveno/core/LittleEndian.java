/*
 * Reads and writes 32-bit ints in little-endian order, least significant byte first; e.g. bytes 78
 * 56 34 12 read as 0x12345678.
 */
package com.pelveno.core;

public abstract class LittleEndian {
	public static int readInt32(byte[] bytes, int offset) {
		int value = 0;
		value |= (bytes[offset++] & 0xFF);
		value |= (bytes[offset++] & 0xFF) << 8;
		value |= (bytes[offset++] & 0xFF) << 16;
		// The top byte needs no mask, because shifting it by 24 pushes its sign-extension bits out
		// of the int.
		value |= bytes[offset++] << 24;
		return value;
	}

	public static void writeInt32(int value, byte[] bytes, int offset) {
		bytes[offset++] = (byte)value;
		bytes[offset++] = (byte)(value >>> 8);
		bytes[offset++] = (byte)(value >>> 16);
		bytes[offset++] = (byte)(value >>> 24);
	}
}
