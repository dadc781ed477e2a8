/*
 * Holds, in static state, every registered listener for voice recording and playback events and
 * fans each event out to them. Listeners live in two places: an insertion-ordered list without
 * duplicates, filled by addStateListener, and a fixed array with one slot per ObserverType, filled
 * by setStateListener, where a new listener replaces the previous one. Each private dispatch
 * method, while holding mSync, calls the list listeners in order and then each non-null slot from
 * index 0 upward. Registration, removal and dispatch all lock mSync, so a change from another
 * thread waits until an ongoing dispatch finishes.
 */
package com.samsung.android.sdk.composer.voice;

import android.util.Log;

import com.samsung.android.sdk.composer.document.SpenContentVoice;

import java.util.ArrayList;

public class SpenVoiceListenerManager {
    /**
     * Error codes sit just above ERROR_CODE_BASE, from 5001 to 5011; SpenVoiceControl compares the
     * errorCode of Record_onError with ERROR_NOT_ENOUGH_STORAGE.
     */
    public static final int ERROR_NOT_ENOUGH_TIME         = 5001;
    public static final int ERROR_PREPARE_RECORDER  = 5002;
    public static final int ERROR_PAUSE_FAILED  = 5003;
    public static final int ERROR_INITIALIZE_PLAYER = 5004;
    public static final int ERROR_FILE_READ_PLAY_TIME    = 5005;
    public static final int ERROR_ALREADY_RECORDING = 5006;
    public static final int ERROR_ALREADY_RECORDER_WORKING = 5007;
    public static final int ERROR_NOT_ENOUGH_STORAGE    = 5008;
    public static final int ERROR_SECURITY_POLICY    = 5009;
    public static final int ERROR_IS_CALLING_RECORD    = 5010;
    public static final int ERROR_IS_CALLING_PLAY    = 5011;

    private static final int ERROR_CODE_BASE = 5000;

    /**
     * These two carry the same values as the matching info codes of android.media.MediaRecorder.
     */
    public static final int MEDIA_RECORDER_INFO_MAX_DURATION_REACHED = 800;
    public static final int MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED = 801;

    /**
     * Earphone codes sit just above INFO_CODE_BASE (10000), apart from the error range.
     */
    public static final int WARNING_EARPHONE_PLUGGED_WHILE_RECORDING = 10002;

    public static final int INFO_EARPHONE_PLUGGED = 10001;
    private static final int INFO_CODE_BASE = 10000;

    private static final String TAG              = "VoiceListenerManager";

    /**
     * One lock for both collections; every register, remove and dispatch method synchronizes on
     * it.
     */
    private static Object mSync = new Object();
    /**
     * Listeners added by addStateListener, kept in insertion order and called before any fixed
     * slot.
     */
    private static ArrayList<OnStateChanged> mListenerList = new ArrayList<SpenVoiceListenerManager.OnStateChanged>();

    // ------------------------------------------------------------------
    // Interface
    // ------------------------------------------------------------------

    public interface OnStateChanged {
        /**
         * Each callback runs with mSync held, so a listener that blocks delays every later
         * listener and every registration from other threads.
         */
        void Record_onStarted(SpenContentVoice voice, String filePath);

        void Record_onStopped(SpenContentVoice voice);

        void Record_onCancelled(SpenContentVoice voice);

        void Record_onPaused(SpenContentVoice voice);

        void Record_onResumed(SpenContentVoice voice);

        void Record_onError(SpenContentVoice voice, int errorCode);

        void Play_onError(SpenContentVoice voice, int errorCode);

        void Play_onPrepared(SpenContentVoice voice, int maxDuration);

        void Play_onStarted(SpenContentVoice voice);

        void Play_onPaused(SpenContentVoice voice);

        void Play_onResumed(SpenContentVoice voice);

        void Play_onStopped(SpenContentVoice voice);

        void Play_onComplete(SpenContentVoice voice);

        void Play_onSeekComplete(SpenContentVoice voice, int remainTime);

        void Record_onUpdateTime(SpenContentVoice voice, int remainTime);

        void OnInfo(SpenContentVoice voice, int info);
    }

    /**
     * Each constant maps to its own slot through changeToIndex, so at most one fixed listener
     * exists per type.
     */
    public enum ObserverType{
        APP_VoiceService,
        APP_Composer,
        SDK_MediaKeyEvent,
        SDK_FloatingView,
        SDK_Composer,
        Others1,
        Others2,
        Others3,
        Others4
    }
    // One slot per observer type, indexed by changeToIndex()
    private static OnStateChanged[] mFixedListener = new OnStateChanged[10];

    /**
     * A null observer is logged and ignored. indexOf compares with equals, so adding the same
     * observer twice keeps one entry and it is called once per event.
     */
    protected static void addStateListener(OnStateChanged observer) {
        if (observer == null) {
            Log.d(TAG, "[addStateListener] got empty observer");
            return;
        }
        synchronized (mSync) {
            if (mListenerList.indexOf(observer) < 0) {
                mListenerList.add(observer);
            }
        }
    }

    /**
     * Overwrites the slot for type; passing null empties it. The slot is not checked against the
     * list or other slots, so a listener held in several places is called once per place.
     */
    protected static void setStateListener(OnStateChanged listner, ObserverType type) {
        synchronized (mSync) {
            int index = changeToIndex(type);
            mFixedListener[index] = listner;
        }
    }

    /**
     * Searches the list first and touches the fixed slots only when the list did not contain the
     * listener; then every slot holding that same instance is cleared. For example, a listener
     * both added with addStateListener and set in the SDK_Composer slot leaves the list on the
     * first call and the slot only on a second call.
     */
    protected static void removeStateListener(OnStateChanged listner) {
        synchronized (mSync) {
            if (mListenerList.remove(listner) == false) {
                int count = mFixedListener.length;
                for (int i = 0; i < count; i++) {
                    if (mFixedListener[i] == listner) {
                        mFixedListener[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Clears the type's slot whatever listener it holds, unlike the overload above, which matches
     * a given instance.
     */
    protected static void removeStateListener(ObserverType type) {
        synchronized (mSync) {
                int index = changeToIndex(type);
                mFixedListener[index] = null;
        }
    }

    /**
     * Maps constants to indices 0 to 8 in declaration order; for example SDK_Composer gives 4. A
     * null type throws NullPointerException at the switch, before any slot changes.
     */
    private static int changeToIndex(ObserverType type) {
        int index = 0;

        switch (type) {
            case APP_Composer:
                index = 1;
                break;
            case SDK_MediaKeyEvent:
                index = 2;
                break;
            case SDK_FloatingView:
                index = 3;
                break;
            case SDK_Composer:
                index = 4;
                break;
            case Others1:
                index = 5;
                break;
            case Others2:
                index = 6;
                break;
            case Others3:
                index = 7;
                break;
            case Others4:
                index = 8;
                break;

            case APP_VoiceService:
                index = 0;
                break;
        }
        return index;
    }


    /**
     * Every dispatch method follows this shape: list listeners first, in insertion order, then
     * fixed slots from index 0, skipping empty ones, all inside one mSync block so the set of
     * listeners cannot change from another thread mid-event.
     */
    private static void Play_onError(SpenContentVoice voice, int errNum) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onError(voice, errNum);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onError(voice, errNum);
            }
        }
    }

    /**
     * duration is passed on unchanged as the listener's maxDuration.
     */
    private static void Play_onPrepared(SpenContentVoice voice, int duration) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onPrepared(voice, duration);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onPrepared(voice, duration);
            }
        }
    }

    private static void Play_onStarted(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onStarted(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onStarted(voice);
            }
        }
    }

    private static void Play_onPaused(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onPaused(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onPaused(voice);
            }
        }
    }

    private static void Play_onResumed(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onResumed(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onResumed(voice);
            }
        }
    }

    private static void Play_onStopped(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onStopped(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onStopped(voice);
            }
        }
    }

    /**
     * currentPosition is passed on unchanged as the callback's second argument.
     */
    private static void Play_onSeekComplete(SpenContentVoice voice, int currentPosition) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onSeekComplete(voice, currentPosition);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onSeekComplete(voice, currentPosition);
            }
        }
    }

    private static void Play_onComplete(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Play_onComplete(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Play_onComplete(voice);
            }
        }
    }


    /**
     * filePath reaches every listener unchanged; SpenVoiceControl's listener does not use it.
     */
    private static void Record_onStarted(SpenContentVoice voice, String filePath) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Record_onStarted(voice, filePath);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Record_onStarted(voice, filePath);
            }
        }
    }

    /**
     * For SpenVoiceControl's listener, this event hides its floating view, clears its content and
     * releases the media session, the same as cancel and error.
     */
    private static void Record_onStopped(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Record_onStopped(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Record_onStopped(voice);
            }
        }
    }

    private static void Record_onCancelled(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Record_onCancelled(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Record_onCancelled(voice);
            }
        }
    }

    private static void Record_onPaused(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Record_onPaused(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Record_onPaused(voice);
            }
        }
    }

    private static void Record_onResumed(SpenContentVoice voice) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Record_onResumed(voice);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Record_onResumed(voice);
            }
        }
    }

    /**
     * errNum is passed on as errorCode; SpenVoiceControl, in the SDK_Composer slot, receives it
     * after all list listeners and slots 0 to 3.
     */
    private static void Record_onError(SpenContentVoice voice, int errNum) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Record_onError(voice, errNum);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Record_onError(voice, errNum);
            }
        }
    }

    /**
     * remainTime is forwarded as given; SpenVoiceControl's listener uses the event only to refresh
     * its active content.
     */
    private static void Record_onUpdateTime(SpenContentVoice voice, int remainTime) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.Record_onUpdateTime(voice, remainTime);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.Record_onUpdateTime(voice, remainTime);
            }
        }
    }


    /**
     * what is forwarded as the info code; SpenVoiceControl's listener ignores it.
     */
    private static void OnInfo(SpenContentVoice voice, int what) {
        synchronized (mSync) {
            for (OnStateChanged listener : mListenerList) {
                listener.OnInfo(voice, what);
            }

            for (OnStateChanged listener : mFixedListener) {
                if (listener != null)
                    listener.OnInfo(voice, what);
            }
        }
    }
}
