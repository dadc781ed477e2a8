/*
 * String helpers: a lenient UTF-8 decoder, ASCII-only lowercasing and a Latin-1 decoder, plus a
 * line separator resolved once at class load.
 */
package com.pelveno.core;

import java.security.AccessController;

public final class StringUtil {
	private static String lineSeparator;
	
	static {
		// If the privileged lookup throws, String.format("%n") is tried, and "\n" is used as the
		// last resort.
		try {
			lineSeparator = (String)AccessController.doPrivileged(new LineSeparatorAction());
		} catch (Exception e) {
            try {
            	lineSeparator = String.format("%n");
            } catch (Exception ex) {
            	lineSeparator = "\n";
            }
		}
	}
	
	/**
	 * Works in two passes: the first counts output chars and the second fills them, so both must
	 * advance i by the same stride for each lead byte or the array size is wrong. A lead byte
	 * whose continuation bytes run past the end throws ArrayIndexOutOfBoundsException in the
	 * second pass.
	 */
	public static String decodeUtf8(byte[] bytes) {
		int charCount = 0;
		int    i = 0;
		while (i < bytes.length) {
			charCount++;
			if ((bytes[i] & 0xF0) == 0xF0) {
				//leading 1111 is 4-byte sequence, 
				//will be converted to surrogate pair
				charCount++;
				i += 4;
			} else if ((bytes[i] & 0xE0) == 0xE0) {
				//leading 111 is 3-byte sequence
				i += 3;
			} else if ((bytes[i] & 0xC0) == 0xC0) {
				//leading 11 is 2-byte sequence
				i += 2;
			} else { 
				i++;
			}
		} 
		char[] chars = new char[charCount]; 
		int chari=0;
		i=0;
		while (i < bytes.length) {
			if ((bytes[i] & 0xF0) == 0xF0) {
				//leading 1111 is 4-byte sequence, 
				//will be converted to surrogate pair
				int scalarValue = (bytes[i] & 0x07) << 18;
				scalarValue |= (bytes[i + 1] & 0x3F) << 12;
				scalarValue |= (bytes[i + 2] & 0x3F) << 6;
				scalarValue |= (bytes[i + 3] & 0x3F);
				// E.g. F0 9F 98 80 builds 0x1F600; subtracting gives 0xF600, whose top 10 bits
				// (0x3D) and low 10 bits (0x200) make the pair D83D and DE00.
				scalarValue-=0x10000;
	            char low = (char) (0xDC00 | (scalarValue & 0x03FF));
				chars[chari++]=(char)(0xD800| (scalarValue >> 10));
				chars[chari++]=low;
				i += 4;
			} else if ((bytes[i] & 0xE0) == 0xE0) {
				//leading 111 is 3-byte sequence
				chars[chari++] = (char)(((bytes[i] & 0x0F) << 12) | ((bytes[i + 1] & 0x3F) << 6) | (bytes[i + 2] & 0x3F));
				// E.g. E2 82 AC decodes to U+20AC.
				i += 3;
			} else if ((bytes[i] & 0xD0) == 0xD0) {
				//bit pattern 11x1 is also decoded as a 2-byte sequence
				chars[chari++] = (char)(((bytes[i] & 0x1F) << 6) | (bytes[i + 1] & 0x3F));
				// This gives the same value as the general 2-byte branch below.
				i += 2;
			} else if ((bytes[i] & 0xC0) == 0xC0) {
				//leading 11 is 2-byte sequence
				chars[chari++] = (char)(((bytes[i] & 0x1F) << 6) | (bytes[i + 1] & 0x3F));
				// E.g. C3 A9 decodes to 0xE9.
				i += 2;
			} else { 
				// Any other byte, including a stray continuation byte, maps to the char with the
				// same value from 0 to 255.
				chars[chari++] = (char)(bytes[i++] & 0xff);
			}
		} 
		return new String(chars); 
	} 

	/**
	 * Only A–Z are changed, by adding 32, whatever the locale; the original string is returned
	 * when nothing changed.
	 */
	public static String toLowerAscii(String s)
	{
		char[]   chars = s.toCharArray();
		boolean   mod = false;
		for (int i = 0; i != chars.length; i++)
		{
			int   ch = chars[i];
			if ('A'   <=   ch   &&   'Z'   >=   ch) 
			{
				mod = true;
				ch -= 'A'   -   'a';
				chars[i] = (char)ch;
			}
		}
		return   mod   ?   new   String(chars)   :   s;
	}
    
	public static String decodeLatin1(byte[] bytes) {
		return new String(toChars(bytes));
	}
    
	/**
	 * Masking with 0xff keeps bytes 0x80–0xFF at 128–255 instead of sign-extending them; e.g. byte
	 * -23 becomes char 233.
	 */
	private static char[] toChars(byte[] bytes) {
		char[]   chars = new char[bytes.length];
		for (int i = 0; i != chars.length; i++) {
			chars[i] = (char)(bytes[i] & 0xff);
		}
		return   chars;
	}

}
