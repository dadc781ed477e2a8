package com.samsung.android.sdk.composer.listener;

/**
 * Listener class for the action of the ComposerView UI.
 * 
 */
public class SpenUIActionListener {

	/**
	 * Called when the Composer View is ready to manipulate.
	 *
	 * @param actionType
	 *            The type of the UI action.
	 * @param value
	 *            The value of the UI action.
	 */
    public void onUIAction(int actionType, int value) {
    }

}
