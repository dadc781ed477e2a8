package com.samsung.android.sdk.composer;

import android.content.Context;

import com.samsung.android.sdk.composer.voice.AudioFocus;
import com.samsung.android.sdk.composer.voice.VoiceManager;

public class SpenComposer {
    /**
     * <p>
     * This is used to set configuration for the Composer.
     * </p>
     */

    public static void initialize(Context context){
        // Passes the same context to both voice helpers through static setters.
        VoiceManager.setContext(context);
        AudioFocus.setContext(context);
    }
}
