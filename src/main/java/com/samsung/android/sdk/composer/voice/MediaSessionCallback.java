/*
 * Handles media button intents for the session. On key-down of headset hook, play, pause or
 * play/pause, it toggles whichever voice activity is current. Every event that carries a KeyEvent
 * is then also passed to the base callback.
 */
package com.samsung.android.sdk.composer.voice;

import android.content.Intent;
import android.media.session.MediaSession;
import android.util.Log;
import android.view.KeyEvent;

class MediaSessionCallback extends MediaSession.Callback {
	private static final String TAG = "Voice_MediaKeyEventManager";

	MediaKeyEventManager manager = null;

	MediaSessionCallback(MediaKeyEventManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
		// A null intent or one without a KeyEvent returns false before reaching the base class.
		if (mediaButtonEvent == null) {
			return false;
		}
		KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return false;
		}

		Log.d(TAG, "onMediaButtonEvent - action : " + event.getAction() + " key code : " + event.getKeyCode());

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				Log.d(TAG, "onMediaButtonEvent] KeyEvent.ACTION_DOWN start ");
				// Recording is checked before playback: running recording pauses, paused recording
				// resumes, and only then does playback pause or resume. With neither active, the
				// press changes nothing.
				if (VoiceManager.isRecording()) {
					Log.d(TAG, "onMediaButtonEvent] KeyEvent.ACTION_DOWN] isRecording ");
					VoiceManager.pauseRecording();
				} else if (VoiceManager.isRecordingPaused()) {
					Log.d(TAG, "onMediaButtonEvent] KeyEvent.ACTION_DOWN] isRecordingPaused ");
					VoiceManager.resumeRecording();
				} else if (VoiceManager.isPlaying()) {
					Log.d(TAG, "onMediaButtonEvent] KeyEvent.ACTION_DOWN] isPlaying ");
					VoiceManager.pausePlaying();
				} else if (VoiceManager.isPlayingPaused()) {
					Log.d(TAG, "onMediaButtonEvent] KeyEvent.ACTION_DOWN] isPaused ");
					VoiceManager.resumePlaying();
				}
				Log.d(TAG, "onMediaButtonEvent] KeyEvent.ACTION_DOWN end ");
				break;
			default:
			}
			break;
		default:
		}

		// Key-up events, other keys and handled presses all end here, so the result is always the
		// base class's.
		return super.onMediaButtonEvent(mediaButtonEvent);
	}
}
