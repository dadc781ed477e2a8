package com.samsung.android.sdk.pen.engine;

/**
 * Listener for colors added to the recent colors.
 */
public class SpenRecentColorListener {
	
	/**
	 * Called when a recent color is added.
	 * @param recentColor Information of the new recent color.
	 */
	public void onAdd(float[] recentColor){
	}
}
