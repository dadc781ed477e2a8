package com.samsung.android.sdk.pen.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

class SpenWetdryStrokeHandler extends Handler {
    private static final String TAG = "SpenWetdryStroke";
    private static final int  WETDRY_TIME = 500;
    private Listener mListener = null;

    @Override
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        long current = SystemClock.uptimeMillis();
        long uptime = data.getLong("time");

        Log.v(TAG, "WETDRY Handler current= " + current + ", up= " + uptime);

        // Re-posts a check every 100 ms until 500 ms have passed since the stored time, then
        // commits. For a stored time of 1000, a check at 1250 re-posts and one at 1500 or later
        // commits.
        if (current - uptime < WETDRY_TIME) {
            // obtainMessage() leaves what at 0, so close() also cancels these re-posted checks.
            Message message = obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putLong("time", uptime);
            message.setData(bundle);
            this.sendMessageDelayed(message, 100);
        } else {
            mListener.onCommit();
        }
    }

    /**
     * @brief Registers a {@link Listener} for the Wetdry Stroke Handler.
     * @param listener
     * A listener helps to respond to the event occurred by Wetdry Stroke Handler.
     * @see com.samsung.android.sdk.pen.engine.SpenWetdryStrokeHandler.Listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * @brief Closes the Wetdry Stroke Handler.
     */
    public void close() {
        removeMessages(0);
        if (mListener != null) {
            mListener = null;
        }
    }

    interface Listener {
        void onCommit();
    }
}
