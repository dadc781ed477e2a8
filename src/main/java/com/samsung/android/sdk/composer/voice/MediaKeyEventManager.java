/*
 * Lazily created singleton that owns one MediaSession, so headset and media buttons reach voice
 * playback and recording. createMediaSession builds the session, attaches a MediaSessionCallback
 * for button presses, sets flags by platform, seeds its state from VoiceManager and registers a
 * MediaKeyStateListener. That listener keeps the session state current through
 * updateMediaSessionState. releaseMediaSession undoes all of this. The session is active only
 * while it is playing or paused.
 */
package com.samsung.android.sdk.composer.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.util.Log;

import com.samsung.android.spen.libwrapper.utils.PlatformUtils;

public class MediaKeyEventManager {
	private final static String TAG = "Voice_MediaKeyEventManager";

	private static MediaKeyEventManager mInstance = null;
	private MediaSession mMediaSession = null;
	private Context mContext;
	/**
	 * hashCode of the context passed by the caller, not the application context; it marks which
	 * caller owns the session, and zero means none.
	 */
	private int mContextHashCode;
	private PlaybackState.Builder mMediaStateBuilder;

	private MediaKeyEventManager() {

	}

	public static MediaKeyEventManager getInstance() {
		if (mInstance == null) {
			mInstance = new MediaKeyEventManager();
		}
		return mInstance;
	}

	/**
	 * Does nothing for the same caller context; a different one releases the old session and
	 * builds a new one.
	 */
	public void createMediaSession(Context context) {
		if (context == null) {
			return;
		}

		if (mMediaSession != null) {
			if (context.hashCode() != mContextHashCode) {
				releaseMediaSession();
			} else {
				return;
			}
		}

		mContext = context.getApplicationContext();
		mContextHashCode = context.hashCode();
		mMediaSession = new MediaSession(context, TAG);
		mMediaSession.setCallback(new MediaSessionCallback(this));
		mMediaStateBuilder = new PlaybackState.Builder();
		mMediaSession.setPlaybackState(mMediaStateBuilder.build());
		// Below Android 8.0 the standard button and transport flags are set. From 8.0 on,
		// isSemDevice picks between a platform flag value and the standard flags.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
			initMediaSession();
		} else {
			if (PlatformUtils.isSemDevice(mContext)) {
				mMediaSession.setFlags(268435456);
				initMediaSession();
			} else {
				mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
				initMediaSession();
				// From Android 8.0 the platform sends media buttons to the app that last played
				// audio, so a minimal 48 kHz stereo 16-bit AudioTrack is started, stopped and
				// released.
				int sampleRateInHz = 48000;
				int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

				int minSize =AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
				AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, minSize, AudioTrack.MODE_STREAM);
				at.play();
				at.stop();
				at.release();
			}
		}
		// Registered last, so state events only reach a fully built session.
		VoiceManager.setStateListener(mListener, SpenVoiceListenerManager.ObserverType.SDK_MediaKeyEvent);
	}

	/**
	 * Playing or recording maps to PLAYING, either paused state maps to PAUSED, and anything else
	 * maps to NONE, so a new session starts in step with VoiceManager.
	 */
	private void initMediaSession() {
		if (VoiceManager.isPlaying() || VoiceManager.isRecording()) {
			updateMediaSessionState(PlaybackState.STATE_PLAYING, 0, 0);
		} else if (VoiceManager.isPlayingPaused() || VoiceManager.isRecordingPaused()) {
			updateMediaSessionState(PlaybackState.STATE_PAUSED, 0, 0);
		} else {
			updateMediaSessionState(PlaybackState.STATE_NONE, 0, 0);
		}
	}

	/**
	 * Clears the builder, hash and listener registration even when no session exists, so a later
	 * createMediaSession always builds a fresh session.
	 */
	public void releaseMediaSession() {
		if (mMediaSession != null) {
			mMediaSession.setCallback(null);
			mMediaSession.release();
			mMediaSession = null;
		}
		mMediaStateBuilder = null;
		mContextHashCode = 0;
		VoiceManager.removeStateListener(SpenVoiceListenerManager.ObserverType.SDK_MediaKeyEvent);
	}

	/**
	 * Ignored before createMediaSession and after release.
	 */
	public void updateMediaSessionState(int state, long position, float playbackSpeed) {
		if (mMediaSession == null || mMediaStateBuilder == null) {
			return;
		}

		mMediaStateBuilder.setState(state, position, playbackSpeed);

		// Only PLAYING and PAUSED keep the session active and able to receive buttons; NONE and
		// all other states deactivate it.
		if (state == PlaybackState.STATE_PLAYING || state == PlaybackState.STATE_PAUSED) {
			mMediaSession.setActive(true);
			Log.i(TAG, "updateMediaSessionState - state : " + state + " setActive true");
		} else {
			mMediaSession.setActive(false);
			Log.i(TAG, "updateMediaSessionState - state : " + state + " setActive false");
		}

		mMediaSession.setPlaybackState(mMediaStateBuilder.build());
	}

	public boolean isActive() {
		// False when no session exists.
		return mMediaSession != null ? mMediaSession.isActive() : false;
	}

	/**
	 * Created with this manager and handed to VoiceManager on each createMediaSession.
	 */
	SpenVoiceListenerManager.OnStateChanged mListener = new MediaKeyStateListener(this);

	/**
	 * Runs a media button intent that arrived outside the session through a fresh callback; the
	 * callback's boolean result is discarded.
	 */
	public void triggerMediaSessionCallback(Intent intent) {
		new MediaSessionCallback(this).onMediaButtonEvent(intent);
	}
}
