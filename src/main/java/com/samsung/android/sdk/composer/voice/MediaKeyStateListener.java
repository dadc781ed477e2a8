/*
 * Turns VoiceManager playback and recording events into MediaSession states on the manager. Start
 * and resume set PLAYING, pause sets PAUSED, and stop, cancel and error set NONE, which also
 * deactivates the session. Prepare, seek, completion, time updates and info carry no state change
 * here, so the session keeps its current state. Because each call goes through
 * updateMediaSessionState, events arriving after release are ignored.
 */
package com.samsung.android.sdk.composer.voice;

import android.media.session.PlaybackState;

import com.samsung.android.sdk.composer.document.SpenContentVoice;

class MediaKeyStateListener implements
		SpenVoiceListenerManager.OnStateChanged {

	MediaKeyEventManager manager = null;

	MediaKeyStateListener(MediaKeyEventManager manager) {
		this.manager = manager;
	}

	@Override
	public void Play_onError(SpenContentVoice voice, int what) {
		manager.updateMediaSessionState(PlaybackState.STATE_NONE, 0, 0);
	}

	@Override
	public void Play_onPrepared(SpenContentVoice voice, int duration) {
	}

	@Override
	public void Play_onStarted(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_PLAYING, 0, 0);
	}

	@Override
	public void Play_onPaused(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_PAUSED, 0, 0);
	}

	@Override
	public void Play_onResumed(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_PLAYING, 0, 0);
	}

	@Override
	public void Play_onStopped(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_NONE, 0, 0);
	}

	@Override
	public void Play_onSeekComplete(SpenContentVoice voice, int percent) {
	}

	/**
	 * Completion leaves the session state unchanged.
	 */
	@Override
	public void Play_onComplete(SpenContentVoice voice) {
	}

	@Override
	public void Record_onStarted(SpenContentVoice voice, String path) {
		// PlaybackState has no recording state, so recording reports PLAYING and keeps the session
		// active for button presses.
		manager.updateMediaSessionState(PlaybackState.STATE_PLAYING, 0, 0);
	}

	@Override
	public void Record_onStopped(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_NONE, 0, 0);
	}

	@Override
	public void Record_onCancelled(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_NONE, 0, 0);
	}

	@Override
	public void Record_onPaused(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_PAUSED, 0, 0);
	}

	@Override
	public void Record_onResumed(SpenContentVoice voice) {
		manager.updateMediaSessionState(PlaybackState.STATE_PLAYING, 0, 0);
	}

	@Override
	public void Record_onError(SpenContentVoice voice, int nVoiceRecordErrType) {
		manager.updateMediaSessionState(PlaybackState.STATE_NONE, 0, 0);
	}

	@Override
	public void Record_onUpdateTime(SpenContentVoice voice, int ms) {
	}

	@Override
	public void OnInfo(SpenContentVoice voice, int info) {
	}
}
