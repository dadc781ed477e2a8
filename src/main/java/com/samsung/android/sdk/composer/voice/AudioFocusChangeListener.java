/*
 * Logs each audio focus change code and forwards it unchanged to AudioFocus's native focus
 * callback.
 */
package com.samsung.android.sdk.composer.voice;

import android.media.AudioManager;
import android.util.Log;

final class AudioFocusChangeListener implements
		AudioManager.OnAudioFocusChangeListener {
	private static final String TAG = "AudioFocus";

	@Override
	public final void onAudioFocusChange(int state) {
		Log.d(TAG, "mOnAudioFocusChangeListener: " + "focusChange: " + state);
		AudioFocus.Native_AudioFocus_OnAudioFocusChange(state);
	}
}
