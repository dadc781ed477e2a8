package com.samsung.android.sdk.composer.listener;

/**
 * Listener class for a long press of the ComposerView.
 */

public abstract class SpenItemLongPressListener {
	/**
	 * Called when there is only text in a ComposerView and the text area is long pressed.
	 */
	public void onEmptyTextAreaLongPressed() {
		
	}

	/**
	 * Called when the selection area of a ComposerView long pressed.
	 */
	public void onSelectionAreaLongPressed() {
		
	}
	
}
