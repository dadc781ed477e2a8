/*
 * A runnable that starts the box's selection animator for 33 ms with its update and end listeners
 * and then redraws the box. The box is held weakly, and nothing happens once it is gone; the
 * textBox field exposes it to the listeners.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;

import java.lang.ref.WeakReference;

class SpenTextBox$SelectionPaintOpacity extends Handler implements Runnable {
    SpenTextBox textBox;
    private final WeakReference<SpenTextBox> mTextBox;

    SpenTextBox$SelectionPaintOpacity(SpenTextBox spenTextBox) {
        textBox = null;
        mTextBox = new WeakReference<>(spenTextBox);
    }

    @Override
    public void run() {
        if (mTextBox != null) {
            textBox = mTextBox.get();
            if (textBox != null) {
                textBox.mSelectionAnimator.addUpdateListener(new SpenTextBox$SelectionPaintOpacity$1(this));
                textBox.mSelectionAnimator.addListener(new SpenTextBox$SelectionPaintOpacity$2(this));
                textBox.mSelectionAnimator.setDuration(33L);
                textBox.mSelectionAnimator.start();
                textBox.invalidate();
                // Drops any further pending posts of this runnable on this handler.
                removeCallbacks(this);
            }
        }
    }
}
