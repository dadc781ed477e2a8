/*
 * Scroll listener whose setPan accepts a pan height and always returns false, changing no state.
 */
package com.samsung.android.sdk.composer;

public class SpenScrollListener {

	public boolean setPan(int panHeight) {
		return false;
	}
	
}
