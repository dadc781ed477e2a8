/*
 * Turns smart-scale gesture results into zoom, pan and flick actions on the view. Zoom and pan
 * first close any open control whose style is not 3, then call setZoom or setPan on the view,
 * while flicks go to the view's flick listener.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.util.Log;

class SpenHwuiInView$OnSmartScaleGestureDetectorListener implements SpenSmartScaleGestureDetector$Listener {
    final SpenHwuiInView spenView;

    SpenHwuiInView$OnSmartScaleGestureDetectorListener(SpenHwuiInView view) {
        this.spenView = view;
    }

    public void onChangeScale(float centerX, float centerY, float ratio) {
        if (this.spenView.mControl != null && this.spenView.mControl.getStyle() != 3) {
            this.spenView.closeControl();
        }

        this.spenView.setZoom(centerX, centerY, ratio);
    }

    public void onChangePan(float panX, float panY) {
        if (this.spenView.nativeCanvas != 0L) {
            if (this.spenView.mControl != null && this.spenView.mControl.getStyle() != 3) {
                this.spenView.closeControl();
            }

            this.spenView.setPan(new PointF(panX, panY));
        }

    }

    /**
     * Reports the flick as handled while a native animation, image animation or page drag is
     * running, so the flick listener is not called mid-animation; otherwise returns the listener's
     * answer, or false without a listener or native canvas.
     */
    public boolean onFlick(int direction) {
        boolean handled = false;
        if (this.spenView.nativeCanvas != 0L) {
            Log.d("SpenHwuiInView", "onFlick direction = " + direction);
            if (this.spenView.Native_isWorkingAnimation(this.spenView.nativeCanvas) || this.spenView.mImageAnimation != null && this.spenView.mImageAnimation.isWorking() || this.spenView.mPageDragHandler != null && this.spenView.mPageDragHandler.isWorking()) {
                return true;
            }

            if (this.spenView.mFlickListener != null) {
                handled = this.spenView.mFlickListener.onFlick(direction);
            }
        }

        return handled;
    }

    public void onUpdate() {
    }

    public void onUpdateScreenFrameBuffer() {
    }
}
