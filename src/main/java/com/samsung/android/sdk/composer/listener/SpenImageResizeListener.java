package com.samsung.android.sdk.composer.listener;

/**
 * Listener class for resizing Composer when the image is being resized.
 */
public abstract class SpenImageResizeListener {
	/**
	 * Called when resizing finished.
	 */
	public void finish() {
	}

	/**
	 * Called when resizing started.
	 */
	public void start() {
	}

	/**
	 * Called when the view is touched for resizing the image.
	 *
	 */
	public void onTouchDown() {
	}
}
