package com.samsung.android.sdk.composer;

/**
 * Callback raised when the spen view shows or hides the soft input.
 */
public interface SpenSoftInputListener {
	/**
	*On show input.
	*@param isShow true when spen view open the soft-input,
	*              false when spen view closes the soft-input.
	*/
	void onShowInput(boolean isShow);
}
