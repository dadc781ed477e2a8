/*
 * Speaks text through a TextToSpeech engine created on first use, and sends the same text as an
 * accessibility announcement. A speak request is acted on only when isTalkBackEnabled returns
 * true. If the engine has not yet reported onInit, the text is parked in mSpeakOnInit, and onInit
 * replays it. close shuts the engine down and drops the context, after which getTts returns null
 * and speak returns false.
 */
package com.samsung.android.sdk.composer.accessibility;

import android.content.Context;
import android.media.AudioAttributes;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityTtsUtil implements TextToSpeech.OnInitListener {
    private String TAG = "AccessibilityTtsUtil";
    private Context mContext = null;
    private TextToSpeech mTts = null;
    private boolean mIsInitialized = false;
    /**
     * Holds only the latest text requested before onInit; each earlier pending text is
     * overwritten.
     */
    private CharSequence mSpeakOnInit = null;

    public AccessibilityTtsUtil(Context context) {
        mContext = context;
    }

    public void close() {
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        mContext = null;
    }

    /**
     * Creates the engine lazily on first use. After close(), returns null because the engine has
     * been shut down.
     */
    private TextToSpeech getTts() {
        if (mTts == null && mContext != null) {
            mTts = new TextToSpeech(mContext, this);
            // The pitch setting is read as a percentage with a default of 100, so 100 becomes a
            // pitch of 1.0 and 150 becomes 1.5.
            int defaultPitch = android.provider.Settings.Secure.getInt(
                    mContext.getContentResolver(), android.provider.Settings.Secure.TTS_DEFAULT_PITCH,
                    100);
            final float pitch = defaultPitch / 100.0F;
            mTts.setPitch(pitch);

            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            // Tagging the audio as accessibility speech lets the system route it like other spoken
            // feedback.
            builder.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
            mTts.setAudioAttributes(builder.build());
        }
        return mTts;
    }

    private void sendAccessibilityEvent(CharSequence text) {
        if (mContext != null && text != null) {
            AccessibilityManager am = (AccessibilityManager) mContext
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null && am.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent
                        .obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                // Clearing the text list first makes the announcement carry only this text.
                event.getText().clear();
                event.getText().add(text);
                am.sendAccessibilityEvent(event);
            }
        }
    }

    public boolean isTalkBackEnabled() {
        return false;
    }

    public boolean speak(CharSequence content) {
        boolean result = false;
        TextToSpeech ts = getTts();
        if (ts != null && isTalkBackEnabled()) {
            Log.d(TAG, "speak " + content);
            if (mIsInitialized) {
                ts.speak(content, TextToSpeech.QUEUE_FLUSH, null, null);
                sendAccessibilityEvent(content);
            } else {
                Log.d(TAG, "tts not initialized ");
                mSpeakOnInit = content;
            }
            // Returns true even when the text is only deferred until onInit.
            result = true;
        }
        return result;
    }

    /**
     * Delegates to speak and returns its result unchanged.
     */
    public boolean speakWithVibrator(CharSequence content) {
        return speak(content);
    }

    @Override
    public void onInit(int status) {
        Log.d(TAG, "onInit");
        // The flag is set before the replay so that speak takes the immediate path and does not
        // park the text again.
        mIsInitialized = true;
        if (mSpeakOnInit != null) {
            speak(mSpeakOnInit);
            mSpeakOnInit = null;
        }
    }
}
