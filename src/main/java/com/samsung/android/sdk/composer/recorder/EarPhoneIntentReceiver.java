/*
 * Pauses playback, or recording where the recorder supports pausing, when a wired headset is
 * plugged in or out, acting only while its context still owns the headset slot in AudioFocus.
 */
package com.samsung.android.sdk.composer.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/* package */class EarPhoneIntentReceiver extends BroadcastReceiver {
    private int mContextHashCode = 0;

    public EarPhoneIntentReceiver() {
        // Read from AudioFocus.mContext, so it must be built after setContext. If the hash later
        // differs from the current owner, ownership was released or moved and broadcasts are
        // ignored.
        mContextHashCode = AudioFocus.mContext.hashCode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mContextHashCode != AudioFocus.mEarPhoneReceiverOwner) {
            return;
        }

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // The state extra is 0 for unplugged and 1 for plugged; a missing extra gives -1,
            // which falls to the default branch and does nothing.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
            case 0:
                Log.d("AudioFocus", "Headset is unplugged");
                // Playback takes priority: while playing, only playback is paused. A recording is
                // paused only when pausing is supported, and otherwise it keeps running.
                if (VoiceManager.isPlaying()) {
                    VoiceManager.pausePlaying();
                } else if (VoiceManager.isRecording() && VoiceManager.isRecordingPauseSupported()) {
                    VoiceManager.pauseRecording();
                }
                break;
            case 1:
                Log.d("AudioFocus", "Headset is plugged");
                if (context != null) {
                    if (VoiceManager.isPlaying()) {
                        VoiceManager.pausePlaying();
                    } else if (VoiceManager.isRecording()) {
                        if (VoiceManager.isRecordingPauseSupported()) {
                            VoiceManager.pauseRecording();
                        }
                    } else {
                        VoiceManager.isRecordingPaused();
                    }
                }
                break;
            default:
            }
        }
    }
}
