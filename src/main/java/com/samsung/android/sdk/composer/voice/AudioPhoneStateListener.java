/*
 * Passes each call state change to AudioFocus's native call-state callback and drops the number.
 */
package com.samsung.android.sdk.composer.voice;

import android.telephony.PhoneStateListener;

class AudioPhoneStateListener extends PhoneStateListener {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		AudioFocus.Native_AudioFocus_OnCallStateChanged(state);
	}
}
