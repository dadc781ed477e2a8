package com.pelveno.core;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * This class is an enclosure to facilitate the manipulation of texts having their content passed
 * compressed in such a way that it is possible to decode them.
 */
public abstract class CompressedText {

	/*
	 * Attributes declaration.
	 */
	private String text;
	private int size;

	/**
	 * Instancializes an compressed text object, providing the characters and the size of the
	 * uncompressed data.
	 * 
	 * @param text
	 *            The text containing the compressed characters.
	 * @param size
	 *            The size of the generated uncompressed data.
	 */
	public CompressedText(String text, int size) {
		this.text = text;
		this.size = size;
	}

	/**
	 * Makes the decompression of the data from the text.
	 * 
	 * @return the decompressed data bytes.
	 */
	public final byte[] decodeBytes() {
		char[] chars = text.toCharArray();
		byte[] array = new byte[chars.length * 2];
		int index = 0;
		// Each retrieved character is presented as two bytes.
		for (int i = 0; i < chars.length; i++) {
			array[index++] = (byte) (chars[i] >>> 8);
			array[index++] = (byte) (chars[i] & 0xFF);
		}
		// The inflater runs to decompress the text, using the array of bytes.
		Inflater inflater = new Inflater();
		inflater.setInput(array, 0, array.length);
		byte[] result = new byte[size];
		try {
			inflater.inflate(result);
		} catch (DataFormatException e) {
			result = null;
		}
		inflater.end();
		return result;
	}
}
