package com.samsung.android.sdk.composer.listener;

/**
 * Listener class for the software keyboard or direct pen input.
 *
 */
public class SpenSoftInputListener {
	/**
	 * This method is called when the keyboard shows or not.
	 * @param visible
	 * 			true if the keyboard is showing, false otherwise.
	 */
	public void onShowInput(boolean visible) {}

	/**
	 * This method is called when the direct pen input shows or not.
	 * @param visible
	 * 			true if the direct pen input is showing, false otherwise.
	 */
	public void onShowDirectPenInput(boolean visible) {}
}
