/*
 * Gesture callbacks for the canvas. Single tap-up and long press go to native code, flings by a
 * tool whose action is 1 go to the smart-scale detector, and the other callbacks do nothing and
 * report nothing consumed.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SpenHwuiInView$OnGestureListener implements GestureDetector.OnGestureListener {
    final SpenHwuiInView view;

    SpenHwuiInView$OnGestureListener(SpenHwuiInView view) {
        this.view = view;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent ev) {
        if (view.nativeCanvas != 0L) {
            SpenHwuiInView.Native_onSingleTapUp(view.nativeCanvas, ev, ev.getToolType(0));
        }        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onLongPress(MotionEvent ev) {
        Log.d("SpenHwuiInView", "onLongPress");
        // A long press counts only while touch is not skipped and long press is enabled. During a
        // stroke or erase, a path longer than MIN_STROKE_LENGTH makes the press part of the
        // drawing, and it is dropped.
        if (view.nativeCanvas != 0L && !view.mIsSkipTouch && view.mIsLongPressEnable) {
            if (view.mIsStrokeDrawing || view.mIsEraserDrawing) {
                view.mTouchMeasure.setPath(view.mTouchPath, false);
                if (view.mTouchMeasure.getLength() > (float) view.MIN_STROKE_LENGTH) {
                    return;
                }                view.resetEraserInfo();
            }            if (view.mLongPressListener != null) {
                Log.d("SpenHwuiInView", "mLongPressListener.onLongPressed");
                view.mLongPressListener.onLongPressed(ev);
            }            view.mIsEraserDrawing = false;
            view.mIsStrokeDrawing = false;
            if (view.mSpenHapticSound != null) {
                view.mSpenHapticSound.cancelStroke();
            }            SpenHwuiInView.Native_onLongPress(view.nativeCanvas, ev, ev.getToolType(0));
        }    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean tmpRatio = true;
        // Returns true only when the fling is handed to the smart-scale detector. A null e1 makes
        // it return false.
        if (e1 != null && view.getToolTypeAction(e1.getToolType(0)) == 1
                && view.mSmartScaleGestureDetector != null) {
            view.mSmartScaleGestureDetector.onFling(e1, e2, velocityX, velocityY);
        } else {
            tmpRatio = false;
        }        return tmpRatio;
    }
}
