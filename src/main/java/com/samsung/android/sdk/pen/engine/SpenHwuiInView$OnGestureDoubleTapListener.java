/*
 * Handles a double tap by starting an animated zoom from the tap point, and declines the other
 * double-tap callbacks. Every path returns false, so an event is never reported as consumed.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SpenHwuiInView$OnGestureDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final SpenHwuiInView view;

    SpenHwuiInView$OnGestureDoubleTapListener(SpenHwuiInView view) {
        this.view = view;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        // The tap is ignored when the note pad is enabled or double-tap zoom is off. It is also
        // ignored when the first pointer's tool action is 0, 2, 3, 4, 5 or 8, when a selection
        // control is open, or when the replay state is nonzero.
        if (view.mNotePad != null && view.mNotePad.isEnabled()) {
            return false;
        } else if (!view.mDoubleTapZoomable) {
            return false;
        } else if (view.getToolTypeAction(e.getToolType(0)) == 2) {
            return false;
        } else if (view.getToolTypeAction(e.getToolType(0)) == 3) {
            return false;
        } else if (view.getToolTypeAction(e.getToolType(0)) == 4) {
            return false;
        } else if (view.getToolTypeAction(e.getToolType(0)) == 5) {
            return false;
        } else if (view.getToolTypeAction(e.getToolType(0)) == 8) {
            return false;
        } else if (view.getToolTypeAction(e.getToolType(0)) == 0) {
            return false;
        } else if (view.mControl != null) {
            return false;
        } else if (view.getReplayState() != 0) {
            return false;
        } else {
            Log.d("SpenHwuiInView", "one finger double tab");
            // A running page drag is finished, passing false, before the zoom starts.
            if (view.mPageDragHandler != null && view.mPageDragHandler.isWorking() == true) {
                view.mPageDragHandler.finish(false);
            }            float tmpRatio1;
            // When the ratio-scaled bitmap width equals the screen width, the target is 1.5 times
            // the fit ratio; otherwise it is the fit ratio. For example, screen 1000 and bitmap
            // 2000 give 0.75 or 0.5.
            if (view.mRatioBitmapWidth == (float) view.mScreenWidth) {
                tmpRatio1 = 1.5F * (float) view.mScreenWidth / view.mBitmapWidth;
            } else {
                tmpRatio1 = (float) view.mScreenWidth / view.mBitmapWidth;
            }            if (view.mSpenZoomAnimation != null) {
                view.mSpenZoomAnimation.startAnimation(e.getX(), e.getY(), view.mRatio, tmpRatio1);
            }            return false;
        }
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
