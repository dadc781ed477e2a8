/*
 * Starts an animated zoom about the point of a double tap; the single-tap and double-tap-event
 * callbacks do nothing and return false.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SpenHwuiInDirectView$OnGestureDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectView$OnGestureDoubleTapListener(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        // Zooms only when the view is zoomable, double tap is enabled, the first pointer's tool
        // type maps to action 1 and no control is open.
        if (this.this$0.isZoomable() && this.this$0.mIsDoubleTap && this.this$0.getToolTypeAction(e.getToolType(0)) == 1 && this.this$0.mControl == null) {
            Log.d("SpenHwuiInDirectView", "one finger double tab");
            // The target ratio toggles. If mRatioBitmapWidth equals a 1080 screen width and the
            // bitmap is 720 wide, it is 1080*1.5/720 = 2.25; otherwise it is 1080/720 = 1.5.
            float after = this.this$0.mRatioBitmapWidth == this.this$0.mScreenWidth ? (((float) this.this$0.mScreenWidth) * 1.5f) / ((float) this.this$0.mBitmapWidth) : ((float) this.this$0.mScreenWidth) / ((float) this.this$0.mBitmapWidth);
            if (this.this$0.mSpenZoomAnimation != null) {
                this.this$0.mSpenZoomAnimation.startAnimation(e.getX(), e.getY(), this.this$0.mRatio, after);
            }
        }
        // Returns false even after starting a zoom.
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
