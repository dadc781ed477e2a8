/*
 * Forwards each navigation event it receives to a CustomTabsCallback by posting it onto the main
 * looper. The extra-callback, message-channel and post-message overrides do nothing. After clear()
 * drops both the callback and the handler, no further events are posted.
 */
package com.samsung.android.customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.a.b;

class CustomTabsSession extends b {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    CustomTabsCallback mCallback;

    public CustomTabsSession(CustomTabsCallback callBack) {
        setCustomTabsCallback(callBack);
    }

    public void setCustomTabsCallback(CustomTabsCallback callBack) {
        mCallback = callBack;
    }

    public void clear() {
        mCallback = null;
        mHandler = null;
    }

    @Override
    public void extraCallback(String s, Bundle bundle) {
    }

    @Override
    public synchronized void onMessageChannelReady(Uri uri, Bundle bundle) {
    }

    @Override
    public synchronized void onPostMessage(String s, Bundle bundle) {
    }

    @Override
    public void onNavigationEvent(final int navigationEvent, final Bundle extras) {
        // Copied to a local so that a clear() on another thread cannot null the handler between
        // the check below and the post.
        final Handler handler = mHandler;
        if (mCallback != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again here because clear() may have nulled the callback after the
                    // runnable was queued but before it ran.
                    if (mCallback != null) {
                        mCallback.onCustomTabsEvent(navigationEvent, extras);
                    }
                }
            });
        }
    }

}
