/*
 * A runnable that starts the box's scroll-bar animator for 300 ms with its update and end
 * listeners and then redraws the box. The box is held weakly, and nothing happens once it is gone;
 * while running, the textBox field exposes it to the listeners.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;

import java.lang.ref.WeakReference;

class SpenTextBox$ScrollBarDuration extends Handler implements Runnable {
    SpenTextBox textBox;
    private final WeakReference<SpenTextBox> mTextBox;

    SpenTextBox$ScrollBarDuration(SpenTextBox spenTextBox) {
        textBox = null;
        mTextBox = new WeakReference<>(spenTextBox);
    }

    @Override
    public void run() {
        if (mTextBox != null) {
            textBox = mTextBox.get();
            if (textBox != null) {
                textBox.mValueAnimator.addUpdateListener(new SpenTextBox$ScrollBarDuration$1(this));
                textBox.mValueAnimator.addListener(new SpenTextBox$ScrollBarDuration$2(this));
                textBox.mValueAnimator.setDuration(300L);
                textBox.mValueAnimator.start();
                textBox.invalidate();
                // Drops any further pending posts of this runnable on this handler.
                removeCallbacks(this);
            }
        }
    }
}
