package com.samsung.android.sdk.composer.listener;

/**
 * Listener class for the scroll position.
 *
 */
public abstract class SpenScrollListener {
	/**
	 * Called when the scroll position changes.
	 *
	 * @param position
	 *            The current scroll position.
	 * @return
	 *            true if this argument item is handled, false otherwise.
	 */
	public boolean onScrollChanged(int position) {
		// By default every scroll change is reported as not handled.
		return false;
	}

}
