package com.samsung.android.sdk.composer.listener;

/**
 * Listener class for Toast messages.
 */

public abstract class SpenToastActionListener {
	/**
	 * Abstract, so every subclass must decide how the text is shown.
	 */
	abstract public void show(CharSequence text, int duration);
}
