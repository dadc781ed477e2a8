/*
 * Holds an int array, initially of capacity eight, with offset and length fields.
 */
package com.pelveno.core;

public final class IntBuffer {
		
	IntBuffer() {
		
		values = new int[8];
	}
	
	int values[];
	int offset;
	int length;
}
