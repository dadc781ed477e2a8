/*
 * Forwards each telephony call-state change to native code through AudioFocus and ignores the
 * incoming number.
 */
package com.samsung.android.sdk.composer.recorder;

import android.telephony.PhoneStateListener;

/* package */class AudioPhoneStateListener extends PhoneStateListener {

    @Override
    public void onCallStateChanged(final int state, final String incomingNumber) {
        AudioFocus.Native_AudioFocus_OnCallStateChanged(state);
    }
}
