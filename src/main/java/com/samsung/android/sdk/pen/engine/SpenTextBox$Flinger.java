/*
 * Drives a fling of the text box's vertical pan. A Scroller runs the motion, and this runnable
 * re-posts itself on the owner each frame, turning each change in scroller position into a scroll
 * request through the owner's FitScroll. Velocity left over from a running fling is added to a new
 * fling in the same direction. Each path that stops the loop clears that saved velocity.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

class SpenTextBox$Flinger implements Runnable {
    final SpenTextBox owner;
    private float lastVelocityY;
    private int lastY;
    private final WeakReference<SpenTextBox> mTextBox;
    private Scroller mScroller;

    SpenTextBox$Flinger(SpenTextBox spenTextBox, SpenTextBox spenTextBox2) {
        owner = spenTextBox;
        lastVelocityY = 0.0f;
        lastY = 0;
        mTextBox = new WeakReference<>(spenTextBox2);
        mScroller = new Scroller(spenTextBox2.getContext());
    }

    void start(float velocityY) {
        if (SpenTextBox.DBG) {
            Log.d("SpenTextBox", "start() initialVelocityY = " + velocityY);
        }
        // The start position is the native pan and the upper Y bound is the native height.
        int startY = (int) owner.Native_getPan(owner.mNativeTextView);
        int maxY = owner.Native_getHeight(owner.mNativeTextView);
        if (SpenTextBox.DBG) {
            Log.d("SpenTextBox", "startY = " + startY + ", maxY = " + maxY);
        }
        mScroller.forceFinished(true);
        // The leftover speed takes the new fling's sign, so last 800 with new -500 gives -1300.
        velocityY += Math.copySign(this.lastVelocityY, velocityY);
        // Positive velocity starts from the current pan; otherwise the fling starts from maxY,
        // with Y bounded to 0..maxY.
        if (velocityY > 0.0f) {
            mScroller.fling(0, startY, 0, (int) velocityY, 0, 10, 0, maxY);
            this.lastY = startY;
        } else {
            mScroller.fling(0, maxY, 0, (int) velocityY, 0, 10, 0, maxY);
            this.lastY = maxY;
        }
        // Removing first keeps only one pending run, so a restart cannot double the frame updates.
        owner.removeCallbacks(this);
        owner.post(this);
    }

    @Override
    public void run() {
        if (SpenTextBox.DBG) {
            Log.d("SpenTextBox", "fling");
        }
        if (mScroller.isFinished()) {
            if (SpenTextBox.DBG) {
                Log.d("SpenTextBox", "scroller is finished, done with fling");
            }
            this.lastVelocityY = 0.0f;
            return;
        }
        SpenTextBox spenTextBox = mTextBox.get();
        if (spenTextBox == null) {
            this.lastVelocityY = 0.0f;
            return;
        }
        if (!mScroller.computeScrollOffset()) {
            this.lastVelocityY = 0.0f;
            return;
        }
        this.lastVelocityY = mScroller.getCurrVelocity();
        int currY = mScroller.getCurrY();
        if (SpenTextBox.DBG) {
            Log.d("SpenTextBox", "currentY = " + currY + ", lastY = " + this.lastY);
        }
        // Example: lastY 100 and currY 120 give a scroll of -20.
        int deltaY = this.lastY - currY;
        // No movement ends the loop, even if the scroller has not reported being finished.
        if (deltaY == 0) {
            this.lastVelocityY = 0.0f;
            return;
        }
        owner.mFitScroll.scrollTextBox((float) deltaY);
        this.lastY = currY;
        // Runs again on the next pass through the owner's queue until one of the stop checks above
        // returns.
        owner.post(this);
    }

    public void forceFinished(boolean finished) {
        mScroller.forceFinished(finished);
        this.lastVelocityY = 0.0f;
    }

    public boolean isFinished() {
        return mScroller.isFinished();
    }
}
