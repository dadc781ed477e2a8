/*
 * Ties the recorder's audio session to the device through static state: it forwards audio focus
 * and call-state changes to native code, saves and zeroes the system and notification volumes and
 * restores them later, asks a policy content provider whether recording or the microphone is
 * blocked, and registers receivers for headset plugging and save-recording broadcasts. setContext
 * must run first: isCalling and isRinging use mContext directly, and most other methods return
 * early or a default while it is null. Receiver ownership is tracked by the hash of the
 * registering context, which each receiver compares on every broadcast so that it ignores events
 * once ownership is released.
 */
package com.samsung.android.sdk.composer.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.sdk.composer.util.Logger;

public class AudioFocus {
    private static final String TAG = "AudioFocus";
    /*package*/ static Context mContext = null;
    /*package*/ static int mEarPhoneReceiverOwner = 0;
    /*package*/ static int mCameraActionReceiverOwner = 0;

    private static final String CONTENT = "content://";
    private static final String AUTHORITY = "com.sec.knox.provider";
    private static BroadcastReceiver mEarphoneListener = null;
    private static BroadcastReceiver mCameraActionListener = null;

    private static final String RESTRICTIONPOLICY1 = "RestrictionPolicy1";
    private static final String RESTRICTIONPOLICY2 = "RestrictionPolicy2";

    /**
     * Both URIs join the scheme, the authority and a policy name with a slash; isAudioDisabled
     * queries each one.
     */
    private static final String RESTRICTION1_URI = CONTENT + AUTHORITY + "/" + RESTRICTIONPOLICY1;
    private static final String RESTRICTION2_URI = CONTENT + AUTHORITY + "/" + RESTRICTIONPOLICY2;

    private static final String RESTRICTIONPOLICY_AUDIORECORDALLOWED_METHOD = "isAudioRecordAllowed";
    private static final String RESTRICTIONPOLICY_MICROPHONEASUSER_METHOD = "isMicrophoneEnabled";

    /**
     * Stream volumes saved just before muting so that enableSystemSound(false) can restore them;
     * they are 0 until the first mute.
     */
    private static int mSystemVolume = 0;
    private static int mNotificationVolume = 0;

    /**
     * Non-null while a focus request is outstanding; requestAudioFocus checks it to detect and
     * release an earlier request.
     */
    private static AudioManager mAudioManager = null;

    /**
     * A single listener instance is used for both request and abandon, because the platform
     * matches an abandon call to the listener passed when focus was requested.
     */
    private static final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(final int focusChange) {
            Logger.d(TAG, "mOnAudioFocusChangeListener: focusChange: " + focusChange);
            // The platform focus code is passed to native code unchanged.
            Native_AudioFocus_OnAudioFocusChange(focusChange);
        }
    };

    private static AudioPhoneStateListener mPhoneListener = null;
    /**
     * Guards creation and removal of mPhoneListener so that concurrent start and end calls
     * register at most one listener.
     */
    private static final Object mPhoneStateLock = new Object();

    /**
     * Set context
     *
     * @param ctx the android context; its application context is kept
     */
    public static void setContext(final Context ctx) {
        // ctx must be non-null. Both receivers are registered right away, and the receivers
        // returned are stored for later release.
        mContext = ctx.getApplicationContext();
        mEarphoneListener = startListenEarphoneState();
        mCameraActionListener = startListenCameraAction();
    }

    public static boolean isCalling() {
        TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        AudioManager mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A call counts as active if the telephony state is ringing or off-hook, or if the audio
        // mode is anything other than normal, such as in-communication.
        if (mgr.getCallState() != TelephonyManager.CALL_STATE_IDLE || mAM.getMode() != AudioManager.MODE_NORMAL) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRinging() {
        TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When enable is true, saves the current system and notification volumes and sets both to 0.
     * When it is false, restores them unless the ringer is silent.
     */
    private static void enableSystemSound(boolean enable) {
        Log.d(TAG, "enableSystemSound] mute? " + enable);
        if (mContext != null) {
            AudioManager mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (enable) {
                // Skipping the save when both volumes are already 0 stops a second mute from
                // overwriting the saved volumes with zeros.
                if (isSystemSoundDisabled(mAM) == false) {
                    mSystemVolume = mAM.getStreamVolume(AudioManager.STREAM_SYSTEM);
                    mNotificationVolume = mAM.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    mAM.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                    mAM.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                }
            } else {
                // In silent mode nothing is restored, so the silent ringer setting stays in force.
                if (mAM.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    mAM.setStreamVolume(AudioManager.STREAM_SYSTEM, getSystemSoundVolume(AudioManager.STREAM_SYSTEM, mSystemVolume), 0);
                    mAM.setStreamVolume(AudioManager.STREAM_NOTIFICATION, getSystemSoundVolume(AudioManager.STREAM_NOTIFICATION, mNotificationVolume), 0);
                }
            }
        }
    }

    /**
     * Prefers a non-zero volume that was set after muting over the saved one. With a saved 5, a
     * current 3 gives 3, while a current 0 or 5 gives 5. Without a context the saved value is
     * returned.
     */
    private static int getSystemSoundVolume(int streamType, int currentVolume) {
        int volume = 0;
        if (mContext != null) {
            AudioManager mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            volume = mAM.getStreamVolume(streamType);
            if (volume > 0 && volume != currentVolume) return volume;
        }
        return currentVolume;
    }

    private static boolean isSystemSoundDisabled(AudioManager am) {
        boolean system_mute = false;
        if (am != null) {
            int system_Volume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
            int notification_Volume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

            // Counts as muted only when both streams are 0; if either one is non-zero,
            // enableSystemSound saves both volumes again.
            if (system_Volume == 0 && notification_Volume == 0)
                system_mute = true;
        }
        return system_mute;
    }

    /**
     * True if either policy reports a restriction; both queries always run, and a null context
     * gives false.
     */
    public static boolean isAudioDisabled() {
        boolean audioDisable = false;

        if (mContext != null) {
            audioDisable |= isRestrictedByPolicy(mContext, RESTRICTION1_URI, RESTRICTIONPOLICY_AUDIORECORDALLOWED_METHOD);
            audioDisable |= isRestrictedByPolicy(mContext, RESTRICTION2_URI, RESTRICTIONPOLICY_MICROPHONEASUSER_METHOD);
        }
        return audioDisable;
    }

    /**
     * Queries the provider with the policy name as the selection and "true" as its argument, then
     * reads the column named after the policy from the first row. Only the text "false" counts as
     * restricted. A null cursor, a missing row or column, a null value or any exception leaves the
     * result false.
     */
    private static boolean isRestrictedByPolicy(Context mContext, String uriString, String Policy) {
        Logger.d(TAG, "isRestrictedByPolicy] uri string: " + uriString + ", policyString :" + Policy);
        boolean ret = false;
        try {
            android.net.Uri u = Uri.parse(uriString);

            if (mContext != null) {
                Cursor cursor = mContext.getContentResolver().query(u, null, Policy, new String[] {"true"}, null);

                if (cursor != null) {
                    try {
                        cursor.moveToFirst();

                        String disableString = cursor.getString(cursor.getColumnIndex(Policy));
                        Logger.d(TAG, "uri string: " + uriString + ", policyString :" + Policy + ", " + disableString);

                        ret = disableString.equals("false") ? true : false;
                    } finally {
                        // Closed in finally so the cursor is released even when reading it throws.
                        cursor.close();
                    }
                }
            }
        } catch (SecurityException e) {
            Logger.e(TAG, "isRestrictedByPolicy] Security Exception");
        } catch (Exception e) {
            Logger.e(TAG, "isRestrictedByPolicy] Exception");
        }
        return ret;
    }

    public static boolean checkEarphonePlugged() {
        if (mContext == null) {
            return false;
        }

        boolean isConnected = false;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Only a wired headset is reported by this call.
        isConnected = am.isWiredHeadsetOn();
        return isConnected;
    }

    /**
     * Returns true only when permanent focus for the music stream is granted; returns false when
     * there is no context.
     */
    private static boolean requestAudioFocus() {
        boolean ret = true;

        if (mContext == null) return false;

        Logger.d(TAG, "requestAudioFocus] context: " + mContext.hashCode());

        // A non-null manager means an earlier request is still outstanding, so its focus is
        // abandoned first, and the method waits 100 ms before requesting again.
        if (mAudioManager != null) {
            Logger.d(TAG, "requestAudioFocus] additional release audiofocus");
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            mAudioManager = null;
            SystemClock.sleep(100L);
        }

        // Stored before the request and kept even when the request fails, so a later
        // abandonAudioFocus or requestAudioFocus still releases it.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            ret = true;

            Logger.d(TAG, "requestAudioFocus: Granted");
        } else {
            ret = false;
            Logger.d(TAG, "requestAudioFocus: Failed");
        }

        return ret;
    }

    private static void abandonAudioFocus() {
        Logger.d(TAG, "abandonAudioFocus");
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            mAudioManager = null;
        }
    }

    /**
     * Registers one call-state listener; repeated calls do nothing while one exists, and
     * exceptions from the telephony service are only logged.
     */
    public static void startListenPhoneState() {
        if (mContext == null) {
            return;
        }
        try {
            synchronized (mPhoneStateLock) {
                if (mPhoneListener == null) {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    mPhoneListener = new AudioPhoneStateListener();
                    telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        } catch (Exception e) {
            Log.e("sLPS] Exception", " " + e);
        }
    }

    public static void endListenPhoneState() {
        if (mContext == null) {
            return;
        }
        try {
            synchronized (mPhoneStateLock) {
                if (mPhoneListener != null) {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    // LISTEN_NONE unregisters the listener, and clearing the field afterwards lets
                    // startListenPhoneState register again.
                    telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
                    mPhoneListener = null;
                }
            }
        } catch (Exception e) {
            Log.e("eLPS] Exception", " " + e);
        }
    }

    /**
     * Returns null when the current context already owns a receiver, when there is no context, or
     * when registration throws. The owner hash is set only after a successful registration.
     */
    public synchronized static BroadcastReceiver startListenEarphoneState() {
        BroadcastReceiver listener = null;

        if (mContext != null &&  mEarPhoneReceiverOwner != mContext.hashCode()) {
            // Must be constructed here, while mContext is non-null, because its constructor reads
            // the context hash.
            listener = new EarPhoneIntentReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            try {
                mContext.registerReceiver(listener, filter);
            } catch (Exception e) {
                listener = null;
                Logger.e(TAG, "startListenEarphoneState() Exception");
                return listener;
            }
            mEarPhoneReceiverOwner = mContext.hashCode();
        }
        return listener;
    }

    public synchronized static void endListenEarphoneState(BroadcastReceiver listener) {
        if (mContext != null && listener != null) {
            // Ownership is cleared before unregistering, so this receiver ignores any later
            // broadcast and a later start can register again.
            if (mEarPhoneReceiverOwner == mContext.hashCode()) mEarPhoneReceiverOwner = 0;
            try {
                mContext.unregisterReceiver(listener);
            } catch (IllegalArgumentException e) {
                //ignor it
                Logger.e(TAG, "endListenEarphoneState() IllegalArgumentException");
            }
        }
    }

    /**
     * Uses the same ownership scheme as startListenEarphoneState; one receiver instance is
     * registered for both save-recording actions.
     */
    public synchronized static BroadcastReceiver startListenCameraAction() {
        BroadcastReceiver listener = null;

        if (mContext != null &&  mCameraActionReceiverOwner != mContext.hashCode()) {
            listener = new CameraActionReceiver(mContext);
            IntentFilter filter = new IntentFilter("com.sec.android.app.voicerecorder.rec_save");
            IntentFilter filter1 = new IntentFilter("com.sec.android.app.voicenote.rec_save");
            try {
                mContext.registerReceiver(listener, filter);
                mContext.registerReceiver(listener, filter1);
            } catch (Exception e) {
                listener = null;
                Logger.e(TAG, "startListenCameraAction() Exception");
                return listener;
            }
            mCameraActionReceiverOwner = mContext.hashCode();
        }
        return listener;
    }

    /**
     * Unregisters through the given context rather than mContext, so ctx must be the context the
     * receiver was registered with. An IllegalArgumentException from unregistering is logged and
     * ignored.
     */
    public synchronized static void endListenCameraAction(Context ctx, BroadcastReceiver listener) {
        if (ctx != null && listener != null) {
            if (mCameraActionReceiverOwner == ctx.hashCode()) {
                mCameraActionReceiverOwner = 0;
            }

            try {
                ctx.unregisterReceiver(listener);
            } catch (IllegalArgumentException e) {
                //ignor it
                Logger.e(TAG, "endListenEarphoneState() IllegalArgumentException");
            }
        }
    }


    /**
     * Implemented in native code; the focus listener calls it with the platform focus code.
     */
    static native void Native_AudioFocus_OnAudioFocusChange(final int focusChange);

    /**
     * Implemented in native code; AudioPhoneStateListener calls it with the TelephonyManager call
     * state.
     */
    static native void Native_AudioFocus_OnCallStateChanged(final int state);
}
