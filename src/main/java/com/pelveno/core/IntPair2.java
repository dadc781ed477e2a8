/*
 * Holds two int values, set together by the package constructor.
 */
package com.pelveno.core;

public final class IntPair2 {
	
	int first;
	int second;
	
	public IntPair2() { }
	
	IntPair2(int first, int second) {
		
		this.first = first;
		this.second = second;
	}
}
