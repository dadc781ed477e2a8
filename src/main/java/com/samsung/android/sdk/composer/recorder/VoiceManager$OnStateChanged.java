package com.samsung.android.sdk.composer.recorder;

import com.samsung.android.sdk.composer.document.SpenContentVoice;

/**
 * The interface that receives notifications when playing and recording with embedded voice and their states are changed.
 */
public interface VoiceManager$OnStateChanged {
    /**
     * Called when playing is prepared with embedded voice.
     *
     * @param object   The object on playing {@link VoiceManager VoiceManager}
     * @param duration The duration of voice
     */
    void Play_onPrepared(SpenContentVoice object, int duration);

    /**
     * Called when seek is completed with embedded voice.
     *
     * @param object   The object on playing {@link VoiceManager VoiceManager}
     * @param seekTime The seekTime to location of audio
     * @param duration The playing audio duration
     */
    void Play_onSeekComplete(SpenContentVoice object, int seekTime, int duration);

    /**
     * Called when playing is started with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Play_onStarted(SpenContentVoice object);

    /**
     * Called when playing is paused with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Play_onPaused(SpenContentVoice object);

    /**
     * Called when playing is resumed with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Play_onResumed(SpenContentVoice object);

    /**
     * Called when playing is stopped with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Play_onStopped(SpenContentVoice object);

    /**
     * Called when playing is complete with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Play_onComplete(SpenContentVoice object);

    /**
     * Called when playing is error with embedded voice.
     *
     * @param object    The object on playing {@link VoiceManager VoiceManager}
     * @param errorCode The error code
     */
    void Play_onError(SpenContentVoice object, int errorCode);

    /**
     * Called when recording is started with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Record_onStarted(SpenContentVoice object);

    /**
     * Called when recording is stopped with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Record_onStopped(SpenContentVoice object);

    /**
     * Called when recording is paused with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Record_onPaused(SpenContentVoice object);

    /**
     * Called when recording is resumed with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     */
    void Record_onResumed(SpenContentVoice object);

    /**
     * Called when recording is error with embedded voice.
     * <ul>
     * <li> {@link VoiceManager VoiceManager#ERROR_PREPARE_RECORDER }</li>
     * <li> {@link VoiceManager VoiceManager#ERROR_NOT_ENOUGH_STORAGE }</li>
     * <li> {@link VoiceManager VoiceManager#MEDIA_RECORDER_INFO_MAX_DURATION_REACHED }</li>
     * <li> {@link VoiceManager VoiceManager#MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED }</li>
     * <li> {@link VoiceManager VoiceManager#ERROR_PAUSE_FAILED }</li>
     * </ul>
     *
     * @param object    The object on playing {@link VoiceManager VoiceManager}
     * @param errorCode The error code
     */
    void Record_onError(SpenContentVoice object, int errorCode);

    /**
     * Called when recording is updated time with embedded voice.
     *
     * @param object The object on playing {@link VoiceManager VoiceManager}
     * @param time   The recording time
     */
    void Record_onUpdateTime(SpenContentVoice object, int time);

    /**
     * Called when recording is information with embedded voice.
     * <ul>
     * <li> {@link VoiceManager VoiceManager#MEDIA_RECORDER_INFO_MAX_DURATION_REACHED }</li>
     * <li> {@link VoiceManager VoiceManager#MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED }</li>
     * </ul>
     *
     * @param object   The object on playing {@link VoiceManager VoiceManager}
     * @param infoCode The information code
     */
    void OnInfo(SpenContentVoice object, int infoCode);
}
