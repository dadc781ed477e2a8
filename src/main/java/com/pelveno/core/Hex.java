/*
 * Static helpers that hex-encode a byte array and decode a hex string through one shared HexCodec2
 * instance. Any codec failure is wrapped in an unchecked exception that carries the original
 * exception as its cause.
 */
package com.pelveno.core;

import java.io.ByteArrayOutputStream;

public final class Hex {
	private static final HexCodec codec = new HexCodec2();

	public static byte[] encodeHex(byte[] data) {
		return encodeHexRange(data, 0, data.length);
	}
	
	private static byte[] encodeHexRange(byte[] data, int off, int length) {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		try {
			// Output is collected in memory and returned as a new array.
			codec.encodeToStream(data, 0, length, bOut);
		} catch (Exception e) {
			throw new HexEncodeException("exception encoding Hex string: " + e.getMessage(), e);
		}
		return bOut.toByteArray();
	}
	
	public static byte[] decodeHex(String data) {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		try {
			codec.decodeToStream(data, bOut);
		} catch (Exception e) {
			throw new HexDecodeException("exception decoding Hex string: " + e.getMessage(), e);
		}
		return bOut.toByteArray();
	}
	
}
