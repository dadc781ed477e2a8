/*
 * Turns gestures on the text box into editing and scrolling. A press stops a running fling, a long
 * press places the cursor or starts a selection, and a tap places the cursor and shows the soft
 * keyboard. Scroll and fling gestures feed vertical distances to the owner's FitScroll and
 * Flinger. Long press and tap do nothing in view mode.
 */
package com.samsung.android.sdk.pen.engine;

import android.text.Selection;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class SpenTextBox$GestureListener implements GestureDetector.OnGestureListener {
    final SpenTextBox owner;

    SpenTextBox$GestureListener(SpenTextBox spenTextBox) {
        owner = spenTextBox;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (!owner.mFlinger.isFinished()) {
            owner.mFlinger.forceFinished(true);
        }
        // Marks the next onScroll as the first of this gesture.
        owner.mIsActionDown = true;
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (SpenTextBox.DBG) {
            Log.d("SpenTextBox", "onFling() velocityX = " + velocityX + ", velocityY = " + velocityY);
        }
        owner.mFlinger.start(velocityY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (!owner.mIsViewMode) {
            if (owner.mIsTyping) {
                // While typing, the text is measured first so the line count and layout used below
                // are current.
                owner.measureText();
            }
            if (owner.mHandleButton[0].isShown()) {
                owner.mHandleButton[0].setVisibility(View.GONE);
            }
            if (owner.mHandleButton[2].isShown()) {
                owner.mHandleButton[2].setVisibility(View.GONE);
            }
            owner.mIsSelectByKey = false;
            // With lines present, a disabled selection only moves the cursor and draws its handle;
            // otherwise the text at the point is selected. Empty text without a disabled selection
            // shows the cursor handle at index 0.
            if (owner.mLineCount > 0) {
                if (owner.mSelectionDisable) {
                    owner.setCursorPos(event.getX(), event.getY());
                    owner.onDrawHandle();
                } else {
                    owner.setSelection(event.getX(), event.getY());
                }
            } else if (owner.mSelectionDisable) {
                owner.setCursorPos(event.getX(), event.getY());
                owner.onDrawHandle();
            } else {
                owner.showCursorHandle();
                if (owner.mTextBoxActionListener != null) {
                    owner.onSelectionChanged(0, 0);
                }
                owner.setSelection(0, false);
            }
            // The resulting selection bounds become the starting point for a later drag.
            owner.mDragSelectionStartIndex = Selection.getSelectionStart(owner.mEditable);
            owner.mDragSelectionEndIndex = Selection.getSelectionEnd(owner.mEditable);
            owner.mIsMouseGestureHandle = true;
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Without a text object or bitmap, or in view mode, the tap is not consumed.
        if (owner.mObjectText == null || owner.mBitmap == null || owner.mIsViewMode) {
            return false;
        }
        // A cue-button hit is consumed only when a listener exists; otherwise the tap falls
        // through and places the cursor.
        if (owner.mLineCount > 0 && (owner.onCueTopButtonDown(event) || owner.onCueBottomButtonDown(event))
                && owner.mTextBoxActionListener != null) {
            owner.mTextBoxActionListener.onMoreButtonDown(owner.mObjectText);
            return true;
        }
        if (owner.mHandleButton[1].isShown()) {
            owner.mHandleButton[1].setVisibility(View.GONE);
        }
        owner.setCursorPos(event.getX(), event.getY());
        // The suppression flag is cleared first so the keyboard request is not blocked.
        owner.mPreventShowSoftInput = false;
        owner.showSoftInput();
        owner.mIsMouseGestureHandle = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE, whose drags are left unhandled here.
        if (e1 != null && e1.getToolType(0) == 3) {
            return false;
        }
        // A running scroll-bar fade is cut short and the bar is restored to alpha 120.
        if (owner.mValueAnimator != null && owner.mValueAnimator.isRunning()) {
            owner.mValueAnimator.end();
            owner.mScrollBarPaint.setAlpha(120);
        }
        // The first scroll uses the detector's distance. Later ones use the raw Y change, so a
        // last raw Y of 500 and a current 480 give 20.
        if (owner.mIsActionDown) {
            owner.mIsActionDown = false;
            owner.mLastScrollRawY = e2.getRawY();
        } else {
            distanceY = owner.mLastScrollRawY - e2.getRawY();
            owner.mLastScrollRawY = e2.getRawY();
        }
        owner.mFitScroll.scrollTextBox(distanceY);
        return false;
    }
}
