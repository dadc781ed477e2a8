/*
 * Speaks text through a lazily created TextToSpeech engine, but only while one of two
 * screen-reader services appears in the enabled accessibility services setting. getTts builds the
 * engine on first use with the system default pitch and accessibility speech attributes, and the
 * engine reports readiness later through onInit. Text requested before then is held in
 * mPendingSpeech and spoken once init succeeds. After close drops the context, no engine is
 * created and speak returns false.
 */
package com.samsung.android.sdk.composer.accessibility;

import android.content.Context;
import android.media.AudioAttributes;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;

/** @hide */
public class AccessibilityUtil implements TextToSpeech.OnInitListener {

	private String TAG = AccessibilityUtil.class.getSimpleName();

	private Context mContext = null;
	private TextToSpeech mTts = null;
	private boolean mTtsReady = false;
	private CharSequence mPendingSpeech = null;

	public AccessibilityUtil(Context context) {
		mContext = context;
	}

	public void close() {
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
		mContext = null;
	}

	private TextToSpeech getTts() {
		if (mTts == null && mContext != null) {
			mTts = new TextToSpeech(mContext, this);

			// The setting is a percentage with 100 as normal, so 150 becomes a setPitch multiplier
			// of 1.5.
			int pitch = Settings.Secure.getInt(mContext.getContentResolver(), 
					Settings.Secure.TTS_DEFAULT_PITCH, 100);
			mTts.setPitch(pitch / (float) 100);
			AudioAttributes.Builder builder = new AudioAttributes.Builder();
			builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY);
			builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
			mTts.setAudioAttributes(builder.build());
		}
		return mTts;
	}

	public boolean isTalkBackEnabled() {
		if (mContext != null) {
			String services = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (services != null) {
				// Matching is case-insensitive and may hit anywhere in the list; the unescaped
				// dots match any character.
				if (services.matches("(?i).*com.samsung.android.app.talkback.TalkBackService.*")) {
					return true;
				} else if (services.matches("(?i).*com.google.android.marvin.talkback.TalkBackService.*")) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean speak(CharSequence string) {
		TextToSpeech tts = getTts();
		if (tts != null && isTalkBackEnabled()) {
			Log.d(TAG, "speak " + string);
			// Only the latest early request is kept, overwriting any earlier one, and true is
			// returned even though nothing is spoken yet.
			if (!mTtsReady) {
				mPendingSpeech = string;
				return true;
			}
			tts.speak(string, TextToSpeech.QUEUE_FLUSH, null, null);
			return true;
		}
		return false;
	}

	public boolean speakWithVibrator(CharSequence string) {
		return speak(string);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTtsReady = true;
			if (mPendingSpeech != null && mTts != null) {
				mTts.speak(mPendingSpeech, TextToSpeech.QUEUE_FLUSH, null, null);
			}
		}
		// Cleared on failure too, so a failed init discards the pending text.
		mPendingSpeech = null;
	}
}
