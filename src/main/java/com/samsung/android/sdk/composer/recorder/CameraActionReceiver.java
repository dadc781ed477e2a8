/*
 * Stops an active recording when a save-recording broadcast arrives, acting only while its context
 * still owns the camera-action slot in AudioFocus.
 */
package com.samsung.android.sdk.composer.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.composer.util.Logger;

/* package */class CameraActionReceiver extends BroadcastReceiver {
    private final static String TAG = "CameraActionReceiver";

    /**
     * Hash of the registering context, compared on each broadcast with
     * AudioFocus.mCameraActionReceiverOwner; once endListenCameraAction resets the owner to 0,
     * broadcasts are ignored.
     */
    private int mContextHashCode = 0;

    public CameraActionReceiver(Context ctx) {
        mContextHashCode = ctx.hashCode();
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onReceive");
        if (intent != null && mContextHashCode == AudioFocus.mCameraActionReceiverOwner) {
            String action = intent.getAction();
            if (action.equals("com.sec.android.app.voicerecorder.rec_save") ||
                action.equals("com.sec.android.app.voicenote.rec_save")) {
                //if there is recording / recoring pause, stop it
                if (VoiceManager.isRecording() || VoiceManager.isRecordingPaused()) {
                    //if not recording, neglect it
                    if (VoiceManager.isRecording()) {
                        Logger.d(TAG, "onReceive] stop recording");
                        VoiceManager.stopRecording();
                    }
                }
            }
        }
    }
}
