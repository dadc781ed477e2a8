/*
 * A Handler that posts itself as the Runnable and, when run, closes the floating text view it
 * holds weakly, so a pending post does not keep the view alive; if the view has been collected,
 * run does nothing.
 */
package com.samsung.android.sdk.composer.floatingview;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

class SpenFloatingTextViewRemoveHandler extends Handler implements Runnable {
    private final WeakReference<SpenFloatingTextView> mTextView;

    SpenFloatingTextViewRemoveHandler(SpenFloatingTextView textView) {
        this.mTextView = new WeakReference<>(textView);
    }

    @Override
    public void run() {
        Log.d("SpenFloatingTextView", "RemoveHandler run!!");
        SpenFloatingTextView textView;
        if (this.mTextView != null && (textView = this.mTextView.get()) != null) {
            textView.close();
            removeCallbacks(this);
        }
    }
}
