package com.samsung.android.sdk.composer.scrollbar;

/**
 * @hide
 */
public class SpenScrollBarEdgeEffectListener {
	/**
	 * Default does nothing; called when the bottom glow starts from rest or on request.
	 */
	public void onBottomEdgeEffectStarted() {
	}
}
