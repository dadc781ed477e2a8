/*
 * Forwards gesture detector callbacks to the enclosing view: long presses and single tap ups reach
 * native code, flings go to the smart scale detector, and the remaining callbacks do nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SpenHwuiInDirectView$OnGestureListener implements GestureDetector.OnGestureListener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectView$OnGestureListener(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
        // Requires a native handle, touch not being skipped and a live view.
        if (this.this$0.nativeDirect != 0 && !this.this$0.mIsSkipTouch && this.this$0.mView != null) {
            this.this$0.mTouchMeasure.setPath(this.this$0.mTouchPath, false);
            // Measures the current touch path; when it is longer than mMinStrokeLength, the press
            // counts as drawing and is ignored.
            if (this.this$0.mTouchMeasure.getLength() > this.this$0.mMinStrokeLength) {
                return;
            }
            // The outer listener hears about the press before native code handles it and the view
            // is invalidated.
            if (this.this$0.mLongPressListener != null) {
                this.this$0.mLongPressListener.onLongPressed(e);
            }
            SpenHwuiInDirectView.Native_onLongPress(this.this$0.nativeDirect, e, e.getToolType(0));
            this.this$0.mView.invalidate();
        }
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        if (this.this$0.nativeDirect != 0) {
            SpenHwuiInDirectView.Native_onSingleTapUp(this.this$0.nativeDirect, e, e.getToolType(0));
        }
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Forwards only when the down event exists, its first pointer's tool type maps to action 1
        // and a smart scale detector is set; returning true marks the fling as consumed.
        if (e1 == null || this.this$0.getToolTypeAction(e1.getToolType(0)) != 1 || this.this$0.mSmartScaleGestureDetector == null) {
            return false;
        }
        this.this$0.mSmartScaleGestureDetector.onFling(e1, e2, velocityX, velocityY);
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }
}
