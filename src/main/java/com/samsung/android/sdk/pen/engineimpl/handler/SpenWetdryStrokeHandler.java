/*
 * Delays a commit until 500 ms of uptime have passed since a start time carried in each message.
 * Each message either re-posts itself 100 ms later with the same start time or, once enough time
 * has passed, calls the listener's onCommit. Calling close cancels pending polls and drops the
 * listener.
 */
package com.samsung.android.sdk.pen.engineimpl.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public class SpenWetdryStrokeHandler extends Handler {
    private static final String TAG = "SpenWetdryStroke";
    private static final int WETDRY_TIME = 500;
    private Listener mListener = null;

    public interface Listener {
        void onCommit();
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        long cur = SystemClock.uptimeMillis();
        // The poster must store the start time, in uptimeMillis, under the key "time"; if that key
        // is missing, getLong gives 0, so the difference is large and the handler commits at once.
        long up = bundle.getLong("time");
        Log.v(TAG, "WETDRY Handler current= " + cur + ", up= " + up);
        // If up=1000 and cur=1300, the message is re-posted
        // and polled every 100 ms until about 1500-1600.
        if (cur - up < WETDRY_TIME) {
            Message message = obtainMessage();
            Bundle pollBundle = new Bundle();
            pollBundle.putLong("time", up);
            message.setData(pollBundle);
            sendMessageDelayed(message, 100);
        } else {
            mListener.onCommit();
        }
    }

    public void close() {
        // Messages from obtainMessage() carry what 0, so this cancels every pending poll the
        // handler posted to itself.
        removeMessages(0);
        if (mListener != null) {
            mListener = null;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
