package com.samsung.android.sdk.composer.listener;

import com.samsung.android.sdk.composer.document.SpenContentBase;

/**
 * Listener class to allow user to handle dialog-action events.
 *
 */
public class SpenDialogActionListener {
	
	/**
	 * Call removing dialog.
	 * <p>Note : Custom implementation permitted.</p> 
	 *
	 * @param contentBase
	 * @see {@link SpenContentBase}
	 */
	public void onRequestShowConfirmRemoveDialog(SpenContentBase contentBase) {}
	
	/**
	 * Call to request the dialog for removing a voice recording
	 *
	 */
	public void onRequestShowRemoveRecordingVoiceDialog() {}

	/**
	 * Call to cancel the procedure of recording voice
	 *
	 */
	public void onRequestShowCancelVoiceDialog() {}
	
	/**
	 * Call to request an enough free space to the user to save a file.
	 *
	 */
	public void onRequestShowNotEnoughSpaceDialog() {}

	/**
	 * Call to request device support to the user to save a file.
	 *
	 */
	public void onRequestShowDeviceNotSupportedDialog() {
	}
}
