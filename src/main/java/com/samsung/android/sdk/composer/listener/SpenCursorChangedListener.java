package com.samsung.android.sdk.composer.listener;

/**
 * Listener class to get the cursor position.
 *
 */
public abstract class SpenCursorChangedListener {
	/**
	 * This method is called when cursor move or focus change event is occurred.
	 * App must get current focus and start offset and end offset.
	 */
	public void onChanged() {
	}
}
