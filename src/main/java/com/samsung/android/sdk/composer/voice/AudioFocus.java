/*
 * Static helper around one shared application context for voice recording and playback. setContext
 * stores the context and registers receivers for wired-headset plug and Bluetooth headset
 * connection changes; passing null unregisters them. The remaining helpers all read that context:
 * they detect calls and ringing, mute or unmute the system and notification streams, and query a
 * content provider for recording restrictions. Audio focus and call-state changes are forwarded to
 * native code through a shared focus listener and a phone state listener. Until a non-null context
 * is set, each helper returns its default (false, the default volume) or does nothing.
 */
package com.samsung.android.sdk.composer.voice;

import android.bluetooth.BluetoothHeadset;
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

import com.samsung.android.spen.libwrapper.StatusBarWrapper;

public class AudioFocus {
	private static final String TAG = "AudioFocus";

	/**
	 * Always an application context, so activity contexts from one app map to the same object and
	 * the same hashCode.
	 */
	private static Context mContext = null;

	private static final String CONTENT = "content://";
	private static final String AUTHORITY = "com.sec.knox.provider";
	private static final String RESTRICTIONPOLICY1 = "RestrictionPolicy1";
	private static final String RESTRICTIONPOLICY2 = "RestrictionPolicy2";
	private static final String RESTRICTION1_URI = CONTENT + AUTHORITY + "/" + RESTRICTIONPOLICY1;
	private static final String RESTRICTION2_URI = CONTENT + AUTHORITY + "/" + RESTRICTIONPOLICY2;
	private static final String RESTRICTIONPOLICY_AUDIORECORDALLOWED_METHOD = "isAudioRecordAllowed";
	private static final String RESTRICTIONPOLICY_MICROPHONEASUSER_METHOD = "isMicrophoneEnabled";
	private static final int AUDIO_FLAG_SKIP_RINGER_MODES = 0x04000000;

	/**
	 * Owner fields hold the hashCode of the context whose receiver was registered; zero means
	 * none, and a match stops a second registration.
	 */
	private static int mEarPhoneReceiverOwner = 0;
	private static BroadcastReceiver mEarphoneReceiver = null;
	private static int mBluetoothReceiverOwner = 0;
	private static BluetoothIntentReceiver mBlueBluetoothIntentReceiver = null;

	private static int mSystemVolume = 0;
	private static int mNotificationVolume = 0;

	/**
	 * Non-null from the moment a focus request is made until abandonAudioFocus; it marks that
	 * focus may still be held.
	 */
	private static AudioManager mAudioManager = null;

	/**
	 * One listener instance, so abandonAudioFocus passes the same object the request registered.
	 */
	private static final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioFocusChangeListener();
	private static AudioPhoneStateListener mPhoneListener = null;

	/**
	 * Guards creation and teardown of mPhoneListener so only one listener is registered with
	 * telephony.
	 */
	private static final Object mPhoneStateLock = new Object();

	/**
	 * A non-null context replaces the stored one and registers both receivers, skipping any
	 * already owned by the same application context.
	 */
	public static void setContext(Context context) {
		if (context == null) {
			// unregister while the context that registered the receivers is still known
			endListenEarphoneState();
			endListenBluetoothState();
			mContext = null;
		} else {
			mContext = context.getApplicationContext();
			startListenEarphoneState();
			startListenBluetoothState();
		}
	}

	/**
	 * Reports a call when telephony is not idle, or else when the audio mode is not normal; for
	 * example, an idle call state with MODE_IN_COMMUNICATION still returns true.
	 */
	public static boolean isCalling() {
		boolean bCalling = false;
		if (mContext == null) {
			return bCalling;
		}

		// 1. Check if CallState is IDLE
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm.getCallState();

		if (callState != TelephonyManager.CALL_STATE_IDLE) {
			bCalling = true;
			Log.d(TAG, "isCalling] "
					+ "CallState: " + callState);
			return bCalling;
		}

		// 2. Check AudioMode is IDLE
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int audioMode = am.getMode();
		if (audioMode != AudioManager.MODE_NORMAL) {
			bCalling = true;
			Log.d(TAG, "isCalling] "
					+ "AudioMode: " + audioMode);
			return bCalling;
		}

		return bCalling;
	}

	/**
	 * Only CALL_STATE_RINGING counts; an active call (offhook) returns false here.
	 */
	public static boolean isRinging() {
		boolean bRinging = false;
		if (mContext == null) {
			return bRinging;
		}

		// 1. Check if CallState is Ringing
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = tm.getCallState();

		if (callState == TelephonyManager.CALL_STATE_RINGING) {
			bRinging = true;
		}
		return bRinging;
	}

	// system sound
	private static void enableSystemSound(boolean mute) {
		Log.d(TAG, "enableSystemSound] " + "mute? " + String.valueOf(mute));
		if (mContext == null) {
			return;
		}

		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		if (mute) {
			// disable the system sound: stream_system, stream_notification
			audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
			audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
			try {
				StatusBarWrapper.getStatusBar(mContext).disable(mContext, 262144);
			} catch (Exception e) {
				Log.e(TAG, "enableSystemSound exception]");
			}
		} else {
			// recover the system sound: stream_system, stream_notification
			audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, 0);
			audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, 0);
			try {
				StatusBarWrapper.getStatusBar(mContext).disable(mContext, 0);
			} catch (Exception e) {
				Log.e(TAG, "enableSystemSound exception]");
			}
		}
	}

	/**
	 * Writes the volume only when the stream differs from it and is negative or still at
	 * default_volume. With volume 5 and default 3: current 3 becomes 5, current 7 is left, current
	 * 5 needs nothing.
	 */
	public static void setSystemSoundVolume(AudioManager am, int streamType, int volume, int default_volume) {
		if (am != null) {
			int curVol = am.getStreamVolume(streamType);
			if (curVol != volume) {
				if (curVol >= 0 && curVol != default_volume) {
					// the volume was changed elsewhere; leave it as it is
				} else {
					am.setStreamVolume(streamType, volume, 0);
				}
			}
		}
	}

	/**
	 * Returns the stream's current volume, but default_volume when there is no context or the
	 * volume is zero or less; with default 4, a current 0 gives 4 and a current 6 gives 6.
	 */
	private static int getSystemSoundVolume(int streamType, int default_volume) {
		int volume = default_volume;

		if (mContext == null) {
			return volume;
		}

		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(streamType);
		if (volume <= 0 || volume == default_volume) {
			volume = default_volume;
		}

		return volume;
	}

	/**
	 * True only when both the system and notification streams are at 0; a null manager gives
	 * false.
	 */
	private static boolean isSystemSoundDisabled(AudioManager am) {
		boolean bDisabled = false;

		if (am != null) {
			int systemVol, notificationVol;
			systemVol = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
			notificationVol = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			if (systemVol == 0 && notificationVol == 0) {
				bDisabled = true;
			}
		}

		return bDisabled;
	}

	// knox
	public static boolean isAudioDisabled() {
		boolean disabled = false;
		if (mContext == null) {
			return disabled;
		}

		disabled |= isRestrictedByPolicy(mContext, RESTRICTION1_URI, RESTRICTIONPOLICY_AUDIORECORDALLOWED_METHOD);

		disabled |= isRestrictedByPolicy(mContext, RESTRICTION2_URI, RESTRICTIONPOLICY_MICROPHONEASUSER_METHOD);

		return disabled;
	}

	/**
	 * Queries the provider with the policy name as selection and "true" as its argument, then
	 * reads the column of the same name from the first row. Only the value "false" means
	 * restricted. Any exception, such as a null value failing equals, is caught and yields false.
	 */
	private static boolean isRestrictedByPolicy(Context context, String uriString, String policyString) {
		boolean isPolicy = false;
		Log.d(TAG, "isRestrictedByPolicy] " + "uri string: " + uriString + ", policyString :" + policyString);
		try {
			Uri uri = Uri.parse(uriString);
			if (context == null) {
				return isPolicy;
			}

			Cursor cursor;
			cursor = context.getContentResolver().query(uri, null, policyString, new String[] { "true" }, null);
			if (cursor == null) {
				return isPolicy;
			}

			try {
				cursor.moveToFirst();
				String isPolicyValue = cursor.getString(cursor.getColumnIndex(policyString));
				Log.d(TAG, "uri string: " + uriString + ", policyString :" + policyString + ", " + isPolicyValue);

				isPolicy = isPolicyValue.equals("false");
			} finally {
				// Runs even when reading the row throws, so the cursor is always closed before the
				// outer catch.
				cursor.close();
			}

			return isPolicy;
		} catch (SecurityException e) {
			Log.e(TAG, "isRestrictedByPolicy] Security Exception");
		} catch (Exception e) {
			Log.e(TAG, "isRestrictedByPolicy] Exception");
		}
		return false;
	}

	// Earphone
	private static boolean checkEarphonePlugged() {
		boolean bPlugged = false;
		if (mContext == null) {
			return bPlugged;
		}

		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		bPlugged = am.isWiredHeadsetOn();
		return bPlugged;
	}

	// audioFocus request
	private static boolean requestAudioFocus() {
		if (mContext == null) {
			return false;
		}

		Log.d(TAG, "requestAudioFocus] context: " + mContext.hashCode());

		// A leftover request is abandoned first, then the calling thread sleeps 100 ms before
		// requesting again.
		if (mAudioManager != null) {
			// release a focus that is still held and wait 100ms before requesting again
			Log.d(TAG, "requestAudioFocus] additional release audiofocus");
			mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
			mAudioManager = null;
			SystemClock.sleep(100);
		}

		// Stays set even when the request is refused, so the next abandon or request still
		// releases it.
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		int ret = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			Log.d(TAG, "requestAudioFocus: Granted");
			return true;
		}

		Log.d(TAG, "requestAudioFocus: Failed");
		return false;
	}

	/**
	 * Does nothing when no request is outstanding.
	 */
	private static void abandonAudioFocus() {
		Log.d(TAG, "abandonAudioFocus");
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
			mAudioManager = null;
		}
	}

	// phone call state
	private static void startListenPhoneState() {
		if (mContext == null)
			return;
		try {
			synchronized (mPhoneStateLock) {
				if (mPhoneListener == null) {
					TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					mPhoneListener = new AudioPhoneStateListener();
					int events = PhoneStateListener.LISTEN_CALL_STATE;
					tm.listen(mPhoneListener, events);
				}
			}
		} catch (Exception e) {
			Log.e("sLPS] Exception", " " + e);
		}
	}

	/**
	 * LISTEN_NONE detaches the listener, and clearing the field lets a later start register a new
	 * one.
	 */
	private static void endListenPhoneState() {
		if (mContext == null)
			return;
		try {
			synchronized (mPhoneStateLock) {
				if (mPhoneListener != null) {
					TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
					mPhoneListener = null;
				}
			}
		} catch (Exception e) {
			Log.e("eLPS] Exception", " " + e);
		}
	}

	// bluetooth headset
	private synchronized static void startListenBluetoothState() {

		if (mContext == null) {
			return;
		}

		if (mBluetoothReceiverOwner == mContext.hashCode()) {
			return;
		}

		BluetoothIntentReceiver receiver = new BluetoothIntentReceiver();

		// register Receiver
		try {
			IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
			mContext.registerReceiver(receiver, filter);
		} catch (Exception e) {
			Log.e(TAG, "startListenEarphoneState() Exception");
		}

		// The owner and receiver are recorded after the registration attempt.
		mBluetoothReceiverOwner = mContext.hashCode();
		mBlueBluetoothIntentReceiver = receiver;
	}

	private synchronized static void endListenBluetoothState() {
		if (mContext == null || mBlueBluetoothIntentReceiver == null) {
			return;
		}

		// The owner is reset only when it matches the current context.
		if (mBluetoothReceiverOwner == mContext.hashCode()) {
			mBluetoothReceiverOwner = 0;
		}

		// unregister receiver
		try {
			mContext.unregisterReceiver(mBlueBluetoothIntentReceiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "endListenEarphoneState() IllegalArgumentException");
		}
	}

	/**
	 * Mirrors the Bluetooth registration for ACTION_HEADSET_PLUG, with a receiver that is given
	 * the context.
	 */
	private synchronized static void startListenEarphoneState() {
		if (mContext == null) {
			return;
		}

		if (mEarPhoneReceiverOwner == mContext.hashCode()) {
			return;
		}

		EarPhoneIntentReceiver receiver = new EarPhoneIntentReceiver(mContext);

		// register Receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		try {
			mContext.registerReceiver(receiver, filter);
		} catch (Exception e) {
			Log.e(TAG, "startListenEarphoneState() Exception");
		}

		mEarPhoneReceiverOwner = mContext.hashCode();
		mEarphoneReceiver = receiver;
	}

	/**
	 * Same teardown rules as the Bluetooth receiver: the owner is reset on a match, and an
	 * unregister failure is logged.
	 */
	private synchronized static void endListenEarphoneState() {
		if (mContext == null || mEarphoneReceiver == null) {
			return;
		}

		if (mEarPhoneReceiverOwner == mContext.hashCode()) {
			mEarPhoneReceiverOwner = 0;
		}

		// unregister receiver
		try {
			mContext.unregisterReceiver(mEarphoneReceiver);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "endListenEarphoneState() IllegalArgumentException");
		}
	}

	// audioFocus callback
	static native void Native_AudioFocus_OnAudioFocusChange(int state);

	// CallStateListener
	static native void Native_AudioFocus_OnCallStateChanged(int state);
}
