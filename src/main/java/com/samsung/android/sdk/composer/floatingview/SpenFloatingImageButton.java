/*
 * A transparent image button that removes itself from its parent after a delay. Attaching to a
 * window creates a remove handler and schedules it one second ahead, and hover events reschedule
 * it, so the button stays while a pointer moves over it and goes soon after. close() detaches the
 * view and cancels the handler, and the hover and touch handlers both return false.
 */
package com.samsung.android.sdk.composer.floatingview;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class SpenFloatingImageButton extends ImageButton {
    private static final String TAG = "SpenFloatingImageButton";
    /**
     * Created when the view is attached and cleared by close(); while it is null, hover events
     * schedule nothing.
     */
    private SpenFloatingImageButtonRemoveHandler mRemoveHandler;

    public SpenFloatingImageButton(Context context) {
        super(context);
    }

    public void close() {
        Log.d(TAG, "close()");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
        if (mRemoveHandler != null) {
            // Cancels any pending removal, so the handler cannot run close() again later.
            mRemoveHandler.removeCallbacks(mRemoveHandler);
            mRemoveHandler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow()");
        if (mRemoveHandler == null) {
            mRemoveHandler = new SpenFloatingImageButtonRemoveHandler(this);
        }
        mRemoveHandler.removeCallbacks(mRemoveHandler);
        // The removeCallbacks above drops any earlier post, so attaching again restarts the
        // one-second count instead of adding a second timer.
        mRemoveHandler.postAtTime(mRemoveHandler, SystemClock.uptimeMillis() + 1000);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        super.onHoverEvent(event);
        int toolType = event.getToolType(0);
        int action = event.getAction();
        Log.d(TAG, "onHoverEvent() : toolType : " + toolType + ", action : " + action);
        // With a mouse, entering cancels the removal and leaving schedules it 200 ms later; any
        // other tool restarts a 200 ms timer on every hover event.
        if (toolType == MotionEvent.TOOL_TYPE_MOUSE && mRemoveHandler != null) {
            switch (action) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    mRemoveHandler.removeCallbacks(mRemoveHandler);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    mRemoveHandler.postAtTime(mRemoveHandler, SystemClock.uptimeMillis() + 200);
                    break;
            }
        } else if (mRemoveHandler != null) {
            mRemoveHandler.removeCallbacks(mRemoveHandler);
            mRemoveHandler.postAtTime(mRemoveHandler, SystemClock.uptimeMillis() + 200);
        }
        return false;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return false;
    }
}
