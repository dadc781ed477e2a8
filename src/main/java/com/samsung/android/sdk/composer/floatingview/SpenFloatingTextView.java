/*
 * A text view that removes itself from its parent after a delay, using the same timing as the
 * floating image button. Attaching schedules removal one second later. Every hover event, whatever
 * the tool, cancels that and schedules it 200 ms out, so the view lives while a pointer hovers and
 * disappears soon after. close() detaches the view and drops the handler; onDraw and
 * onFocusChanged only log.
 */
package com.samsung.android.sdk.composer.floatingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

public class SpenFloatingTextView extends TextView {
    private static final String TAG = "SpenFloatingTextView";
    private SpenFloatingTextViewRemoveHandler mRemoveHandler;

    public SpenFloatingTextView(Context context) {
        super(context);
    }

    public void close() {
        Log.d(TAG, "close()");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (mRemoveHandler != null) {
            mRemoveHandler.removeCallbacks(mRemoveHandler);
            // With the handler null, later hover events schedule nothing until the view is
            // attached again.
            mRemoveHandler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow()");
        if (mRemoveHandler == null) {
            mRemoveHandler = new SpenFloatingTextViewRemoveHandler(this);
        }
        mRemoveHandler.removeCallbacks(mRemoveHandler);
        mRemoveHandler.postAtTime(mRemoveHandler, SystemClock.uptimeMillis() + 1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw()");
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Log.d(TAG, "onFocusChanged() " + focused);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        super.onHoverEvent(event);
        Log.d(TAG, "onHoverEvent() : " + event.getAction());
        if (mRemoveHandler != null) {
            mRemoveHandler.removeCallbacks(mRemoveHandler);
            mRemoveHandler.postAtTime(mRemoveHandler, SystemClock.uptimeMillis() + 200);
        }
        // Returning false leaves the hover event unconsumed by this view.
        return false;
    }
}
