/*
 * Drives recording and playback of embedded voice through shared static state: one recorder
 * wrapper (mRecorder), one MediaPlayer (mMediaPlayer) and an application Context, with the public
 * control methods locked on mSync. Recording goes through a MediaRecorderWrapper created lazily on
 * the first start, and its start, stop, pause, resume, time and info events are passed to the
 * Native_VoiceManager_Record_* methods. Playback builds a fresh MediaPlayer for each play call and
 * passes its prepared, seek, completion, start, pause, resume, stop and error events to the
 * Native_VoiceManager_Play_* methods. Playing and recording state is read back from the native
 * methods, not from the Java objects. The private Play_on*, Record_on* and OnInfo methods hand a
 * SpenContentVoice and any code to every registered VoiceManager$OnStateChanged, in registration
 * order. setContext must run before recording starts, because the permission check and recorder
 * creation both use the stored context.
 */
package com.samsung.android.sdk.composer.recorder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.samsung.android.sdk.composer.document.SpenContentVoice;
import com.samsung.android.sdk.composer.util.Logger;
import com.samsung.android.spen.libinterface.MediaRecorderInterface$ActionListener;
import com.samsung.android.spen.libinterface.MediaRecorderInterface$MediaRecorderListener;
import com.samsung.android.spen.libinterface.MediaRecorderInterface$TimeListener;
import com.samsung.android.spen.libwrapper.MediaRecorderWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Manages embedded voice, such as voice record and play.
 */
public class VoiceManager {
    /** Base error code. */
    public static final int ERROR_CODE_BASE = 5000;
    /**
     * The not enough free time error code
     */
    public static final int ERROR_NOT_ENOUGH_TIME = ERROR_CODE_BASE + 1;
    /**
     * The prepare recorder error code
     */
    public static final int ERROR_PREPARE_RECORDER = ERROR_CODE_BASE + 2;
    /**
     * The pause failed error code
     */
    public static final int ERROR_PAUSE_FAILED = ERROR_CODE_BASE + 3;
    /**
     * The initialize player error code
     */
    public static final int ERROR_INITIALIZE_PLAYER = ERROR_CODE_BASE + 4;
    /**
     * The error of reading file on playing
     */
    public static final int ERROR_FILE_READ_PLAY_TIME = ERROR_CODE_BASE + 5;
    /**
     * The error of already recording
     */
    public static final int ERROR_ALREADY_RECORDING = ERROR_CODE_BASE + 6;
    /**
     * The error of already recorder working
     */
    public static final int ERROR_ALREADY_RECORDER_WORKING = ERROR_CODE_BASE + 7;
    /**
     * The error of low storage
     */
    public static final int ERROR_NOT_ENOUGH_STORAGE = ERROR_CODE_BASE + 8;
    /**
     * The error of security policy
     */
    public static final int ERROR_SECURITY_POLICY = ERROR_CODE_BASE + 9;
    /**
     * The error of voice call is recording and handling.
     */
    public static final int ERROR_IS_CALLING = ERROR_CODE_BASE + 10;
    /**
     * The max duration of recording(12 hours)
     */
    private static final int VOICE_MAX_DURATION = 1000 * 3600 * 12;
    /**
     * Tag for log
     */
    private static final String TAG = "VoiceManager";

    /**
     * The maximum recording duration has been reached
     */
    public static final int MEDIA_RECORDER_INFO_MAX_DURATION_REACHED = 800;

    /**
     * The maximum recording filesize has been reached
     */
    public static final int MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED = 801;

    /**
     * Application context stored by setContext and read by startRecording and initRecorder; it
     * stays null until setContext is called.
     */
    private static Context mContext;
    /** The media recorder wrapper class */
    private static MediaRecorderWrapper mRecorder = null;
    /**
     * The single live player, or null when none exists; initPlayer sets it, and it is cleared on
     * completion, in stopPlaying and when initPlayer fails, so pause, resume and seek become
     * no-ops after any of these.
     */
    static MediaPlayer mMediaPlayer;
    /** The sync object */
    private static Object mSync = new Object();
    /**
     * Recorder info and error events both end up as a native record error, carrying only `what`;
     * info codes such as 800 (max duration) and 801 (max file size) therefore arrive on the error
     * path, and `args` is only logged.
     */
    private static MediaRecorderInterface$ActionListener actionListener = new MediaRecorderInterface$ActionListener() {
        @Override
        public void onInfo(int what, int args) {
            Logger.d(TAG, "onInfo] what: " + what + ", args: " + args);
            Native_VoiceManager_Record_onError(what);
        }

        @Override
        public void onError(int what, int args) {
            Logger.d(TAG, "onError] what: " + what + ", args: " + args);
            Native_VoiceManager_Record_onError(what);
        }
    };
    /**
     * Forwards the recorder's elapsed time, in milliseconds, to the native layer unchanged.
     */
    private static MediaRecorderInterface$TimeListener timeListener = new MediaRecorderInterface$TimeListener() {
        @Override
        public void onUpdateTime(int millisec) {
            Native_VoiceManager_Record_onUpdateTime(millisec);
        }
    };
    /**
     * Passed to each start, stop, pause and resume call on mRecorder rather than registered once;
     * the code-less onError reports error code 0.
     */
    private static MediaRecorderInterface$MediaRecorderListener recorderListener = new MediaRecorderInterface$MediaRecorderListener() {
        @Override
        public void onStarted() {
            Native_VoiceManager_Record_onStarted();
        }

        @Override
        public void onStopped() {
            Native_VoiceManager_Record_onStopped();
        }

        @Override
        public void onPaused() {
            Native_VoiceManager_Record_onPaused();
        }

        @Override
        public void onResumed() {
            Native_VoiceManager_Record_onResumed();
        }

        @Override
        public void onError() {
            Native_VoiceManager_Record_onError(0);
        }
    };
    /**
     * Only logs the player error by name; codes not listed in the switch are not logged at all.
     */
    private static final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Logger.e(TAG, "mErrorListener: MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Logger.e(TAG, "mErrorListener: MEDIA_ERROR_SERVER_DIED");
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    Logger.e(TAG, "mErrorListener: MEDIA_ERROR_TIMED_OUT");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Logger.e(TAG, "mErrorListener: MEDIA_ERROR_UNKNOWN");
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    Logger.e(TAG, "mErrorListener: MEDIA_ERROR_IO");
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    Logger.e(TAG, "mErrorListener: MEDIA_ERROR_MALFORMED");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    Logger.e(TAG, "mErrorListener: MEDIA_ERROR_UNSUPPORTED");
                    break;
            }
            // The completion listener set in initPlayer then releases the player and reports
            // Play_onComplete, so a playback failure reaches the native side as a completion and
            // not as Play_onError.
            return false;// Let onCompletion be called
        }
    };
    /**
     * Assigned only here, so the null checks in the relay methods always pass. It is not locked,
     * and the relay loops iterate it, so a listener must not add or remove listeners from inside a
     * callback: ArrayList's iterator would throw ConcurrentModificationException.
     */
    private static ArrayList<VoiceManager$OnStateChanged> mListenerList
            = new ArrayList<VoiceManager$OnStateChanged>();

    /**
     * Private constructor for not create
     */
    private VoiceManager() {
        // nop
    }

    /**
     * Playback and recording state is answered by native code, not by mMediaPlayer or mRecorder;
     * play and stopPlaying base their decisions on these answers.
     */
    private static native boolean Native_VoiceManager_IsPlaying();

    private static native boolean Native_VoiceManager_IsPlayingPaused();

    private static native boolean Native_VoiceManager_IsRecording();

    private static native boolean Native_VoiceManager_IsRecordingPaused();

    /**
     * Event sinks called from the Java listeners and control methods above, each taking the raw
     * duration, position or code.
     */
    static native void Native_VoiceManager_Play_onPrepared(int duration);

    static native void Native_VoiceManager_Play_onComplete();

    static native void Native_VoiceManager_Play_onSeekComplete(int seekTime, int duration);

    static native void Native_VoiceManager_Record_onStarted();

    static native void Native_VoiceManager_Record_onStopped();

    static native void Native_VoiceManager_Record_onPaused();

    static native void Native_VoiceManager_Record_onResumed();

    static native void Native_VoiceManager_Record_onError(int errorCode);

    static native void Native_VoiceManager_Record_onUpdateTime(int millisec);

    private static native void Native_VoiceManager_Play_onStarted();

    private static native void Native_VoiceManager_Play_onPaused();

    private static native void Native_VoiceManager_Play_onResumed();

    private static native void Native_VoiceManager_Play_onStopped();

    private static native void Native_VoiceManager_Play_onError(int errorCode);

    /**
     * Called first in initRecorder, so it has already run even if the platform recorder then fails
     * and the fallback is used.
     */
    private static native void Native_VoiceManager_SetStateListener();

    /**
     * Tries the platform recorder built from mContext first; on PlatformException it wraps an
     * AndroidMediaRecorder instead. The recorder listener is not set here but passed on every
     * call. If both attempts fail, it returns false and the exception printed is the first one.
     */
    private static boolean initRecorder() {
        try {
            Native_VoiceManager_SetStateListener();
            mRecorder = MediaRecorderWrapper.create(mContext);
            mRecorder.setActionListener(actionListener);
            mRecorder.setTimeListener(timeListener);
        } catch (PlatformException e) {
            try {
                mRecorder = MediaRecorderWrapper.create(new AndroidMediaRecorder());
                mRecorder.setActionListener(actionListener);
                mRecorder.setTimeListener(timeListener);
            } catch (PlatformException ex) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Releases any previous player, such as a paused one that play() does not stop, before
     * replacing mMediaPlayer. Listeners are attached before prepare().
     * Returns false only for IllegalStateException or IOException; IllegalArgumentException and
     * SecurityException from setDataSource reach the caller.
     */
    private static boolean initPlayer(String path) {
        // A paused player is not stopped by play(), so it is released here to avoid keeping two
        // players alive.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnErrorListener(mErrorListener);
        // Reports the prepared duration in milliseconds, as read from the player passed to the
        // callback.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    Native_VoiceManager_Play_onPrepared(mp.getDuration());
                }
            }
        });
        // Uses the static field rather than mp, resetting and releasing it and setting it to null
        // before notifying the native side, so later control calls see no player.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                Native_VoiceManager_Play_onComplete();

            }
        });
        // This is how a seekTo request completes: the native side gets the position actually
        // reached and the total duration, both in milliseconds.
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Native_VoiceManager_Play_onSeekComplete(mp.getCurrentPosition(), mp.getDuration());
            }
        });
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                // On failure the player is released and the field cleared, so play() sees both a
                // false result and a null player.
                mMediaPlayer.release();
                mMediaPlayer = null;
                return false;
            } catch (IOException e) {
                mMediaPlayer.release();
                mMediaPlayer = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Set the context
     *
     * @param context The context of activity
     */
    public static void setContext(Context context) {
        // Keeps the application context rather than the activity, so the static field does not
        // hold on to an activity; a null argument throws NullPointerException here.
        mContext = context.getApplicationContext();
    }

    /**
     * Check that audio is playing
     *
     * @return Whether audio is playing.
     */
    public static boolean isPlaying() {
        // Each of these four queries defers entirely to native state.
        return Native_VoiceManager_IsPlaying();
    }

    /**
     * Check that audio is playingPaused
     *
     * @return Whether audio is playingPaused.
     */
    public static boolean isPlayingPaused() {
        return Native_VoiceManager_IsPlayingPaused();
    }

    /**
     * Check that audio is recording
     *
     * @return Whether audio is recording.
     */
    public static boolean isRecording() {
        return Native_VoiceManager_IsRecording();
    }

    /**
     * Check that audio is recordingPaused
     *
     * @return Whether audio is recordingPaused.
     */
    public static boolean isRecordingPaused() {
        return Native_VoiceManager_IsRecordingPaused();
    }

    /**
     * Check that recording is working.
     *
     * @return Whether recording is working.
     */
    public static boolean isRecorderWorking() {
        // A static query on the wrapper class, so it works before mRecorder exists; a
        // PlatformException is treated as "not working".
        try {
            return MediaRecorderWrapper.isRecorderWorking();
        } catch (PlatformException e) {
            return false;
        }
    }

    /**
     * Check that pausing a recording is supported.
     *
     * @return Whether recording pause is supported.
     */
    public static boolean isRecordingPauseSupported() {
        try {
            // mRecorder is only created by startRecording; before that nothing can be paused.
            return mRecorder != null && mRecorder.isPauseSupported();
        } catch (PlatformException e) {
            return false;
        }
    }

    /**
     * A denied RECORD_AUDIO permission only shows a Toast and the method still goes on, so the
     * real outcome comes from mRecorder.start. The recorder is created on first use; the result of
     * initRecorder is ignored and the null check below decides instead. A PlatformException from
     * start is swallowed and returns false.
     */
    private static boolean startRecording(String path) {
        synchronized (mSync) {
            boolean result = false;
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(mContext, "need Permission", Toast.LENGTH_LONG).show();
            }
            if (null == mRecorder) {
                initRecorder();
            }
            try {
                if (mRecorder != null) {
                    // VOICE_MAX_DURATION is 1000 * 3600 * 12 = 43,200,000 ms, that is 12 hours,
                    // which fits in an int.
                    result = mRecorder.start(path, recorderListener, VOICE_MAX_DURATION);
                }
            } catch (PlatformException e) {
            }
            return result;
        }
    }

    /**
     * Stop recording
     */
    public static void stopRecording() {
        // Requires mRecorder to exist, and only startRecording creates it; when it is null, the
        // resulting NullPointerException is not caught, because only PlatformException is.
        synchronized (mSync) {
            try {
                mRecorder.stop(recorderListener);
            } catch (PlatformException e) {
            }
        }
    }

    /**
     * Pause recording
     */
    public static void pauseRecording() {
        // Has the same precondition as stopRecording; a PlatformException, for example on a
        // recorder without pause support, is swallowed silently.
        synchronized (mSync) {
            try {
                mRecorder.pause(recorderListener);
            } catch (PlatformException e) {
            }
        }
    }

    /**
     * Resume recording
     */
    public static void resumeRecording() {
        // Requires an existing mRecorder; failures surface only through the recorder listener, not
        // to the caller.
        synchronized (mSync) {
            try {
                mRecorder.resume(recorderListener);
            } catch (PlatformException e) {
            }
        }
    }

    /**
     * Resume playing
     */
    public static void resumePlaying() {
        // The native resume event is sent right after start(); when no player exists, nothing
        // happens and no event is sent.
        synchronized (mSync) {
            if (mMediaPlayer != null) {
                Logger.d(TAG, "resume");
                mMediaPlayer.start();
                Native_VoiceManager_Play_onResumed();
            }
        }
    }

    /**
     * Pause playing
     */
    public static void pausePlaying() {
        // The native pause event follows pause() directly; when there is no player, the call is
        // silently ignored.
        synchronized (mSync) {
            if (mMediaPlayer != null) {
                Logger.d(TAG, "pause");
                mMediaPlayer.pause();
                Native_VoiceManager_Play_onPaused();
            }
        }
    }

    /**
     * Play audio on {@link SpenContentVoice}
     *
     * @param path The voice file path
     */
    public static void play(String path) {
        // The lock is taken again inside stopRecording and stopPlaying, which works because Java
        // monitors are reentrant.
        synchronized (mSync) {
            if (isRecording()) {
                stopRecording();
            }
            if (isPlaying()) {
                stopPlaying();
            }
            // On failure listeners get ERROR_INITIALIZE_PLAYER, that is 5000 + 4 = 5004;
            // IllegalArgumentException or SecurityException from setDataSource are not caught and
            // leave play() instead.
            if (!initPlayer(path) || (null == mMediaPlayer)) {
                Native_VoiceManager_Play_onError(ERROR_INITIALIZE_PLAYER);
            } else {
                mMediaPlayer.start();
                Native_VoiceManager_Play_onStarted();
            }
        }
    }

    /**
     * Stop playing
     */
    public static void stopPlaying() {
        // Acts only when the native side reports playing; otherwise nothing is released and no
        // stopped event is sent. The order is stop, reset, release, set to null, then notify.
        synchronized (mSync) {
            if (isPlaying()) {
                if (null != mMediaPlayer) {
                    Logger.d(TAG, "stop");

                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    Native_VoiceManager_Play_onStopped();
                }
            }
        }
    }

    /**
     * Returns the current position in milliseconds, or 0 when no player exists.
     */
    private static int getPlayProgress() {
        synchronized (mSync) {
            return (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
        }
    }

    /**
     * Seek	audio on {@link SpenContentVoice}
     *
     * @param msec The low offset in milliseconds from the start to play from
     */
    public static void seekTo(int msec) {
        // With no player this does nothing. Otherwise the seek is asynchronous, and its result
        // reaches the native side through the seek-complete listener set in initPlayer.
        synchronized (mSync) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(msec);
            }
        }
    }

    /**
     * If it is not possible to get, value is -1.
     */
    private static int getPlayTime(String path) {
        // Reads the duration metadata first; a file whose duration metadata is "1500" returns
        // 1500.
        int result = -1;
        if (path != null) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    result = Integer.parseInt(time);
                } finally {
                    retriever.release();
                }
            } catch (Exception ex) {
                MediaPlayer mPlayer = new MediaPlayer();
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(path);
                    mPlayer.prepare();
                    result = mPlayer.getDuration();
                    mPlayer.reset();
                    mPlayer.release();
                } catch (IOException e) {
                    mPlayer.release();
                }
            }
        }
        return result;
    }

    /**
     * Set the listener of playing and recording state change
     *
     * @param listener The listener of playing and recording state change
     */
    public static void addStateListener(final VoiceManager$OnStateChanged listener) {
        // No null check is made, and duplicates are kept, so a listener added twice is called
        // twice for each event.
        mListenerList.add(listener);
    }

    /**
     * Remove the listener of playing and recording state change
     */
    public static void removeStateListener(final VoiceManager$OnStateChanged listener) {
        // ArrayList.remove drops only the first matching entry by equals, so a listener added
        // twice needs two removals.
        mListenerList.remove(listener);
    }

    /**
     * Each relay below follows this pattern: it calls the matching callback on every listener in
     * registration order, and an exception from one listener stops the rest.
     */
    private static void Play_onError(SpenContentVoice object, int errorCode) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onError(object, errorCode);
            }
        }
    }

    /**
     * Passes the duration unchanged, in the milliseconds reported by the player.
     */
    private static void Play_onPrepared(SpenContentVoice object, int duration) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onPrepared(object, duration);
            }
        }
    }

    private static void Play_onStarted(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onStarted(object);
            }
        }
    }

    private static void Play_onPaused(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onPaused(object);
            }
        }
    }

    private static void Play_onResumed(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onResumed(object);
            }
        }
    }

    private static void Play_onStopped(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onStopped(object);
            }
        }
    }

    /**
     * The msec and duration given here arrive as seekTime and duration in the listener callback.
     */
    private static void Play_onSeekComplete(SpenContentVoice object, int msec, int duration) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onSeekComplete(object, msec, duration);
            }
        }
    }

    private static void Play_onComplete(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Play_onComplete(object);
            }
        }
    }

    private static void Record_onStarted(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Record_onStarted(object);
            }
        }
    }

    private static void Record_onStopped(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Record_onStopped(object);
            }
        }
    }

    private static void Record_onPaused(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Record_onPaused(object);
            }
        }
    }

    private static void Record_onResumed(SpenContentVoice object) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Record_onResumed(object);
            }
        }
    }

    /**
     * The code may be one of this class's ERROR_* values, a recorder info code such as 800 or 801,
     * or 0 from the code-less recorder error.
     */
    private static void Record_onError(SpenContentVoice object, int errorCode) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Record_onError(object, errorCode);
            }
        }
    }

    /**
     * The elapsed recording time is passed through in milliseconds.
     */
    private static void Record_onUpdateTime(SpenContentVoice object, int millisec) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.Record_onUpdateTime(object, millisec);
            }
        }
    }

    /**
     * Delivers an info code to OnInfo; recorder info events from actionListener reach the native
     * side as record errors instead.
     */
    private static void OnInfo(SpenContentVoice object, int info) {
        if (null != mListenerList) {
            for (VoiceManager$OnStateChanged l : mListenerList) {
                l.OnInfo(object, info);
            }
        }
    }
}
