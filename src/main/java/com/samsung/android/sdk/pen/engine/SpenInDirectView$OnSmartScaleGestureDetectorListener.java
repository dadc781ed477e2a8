/*
 * Applies the smart-scale detector's results to the outer view. Scale and pan changes first close
 * any open control whose style is not 3. Flicks are absorbed while a page effect runs and
 * otherwise go to the flick listener, and updates schedule a redraw.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

class SpenInDirectView$OnSmartScaleGestureDetectorListener implements SpenSmartScaleGestureDetector$Listener {
    final SpenInDirectView outer;

    SpenInDirectView$OnSmartScaleGestureDetectorListener(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void onChangeScale(final float centerX, final float centerY, final float ratio) {
        if (this.outer.mControl != null && this.outer.mControl.getStyle() != 3) {
            this.outer.closeControl();
        }
        // Zoomable is turned on only for this setZoom call and is left off afterward, even if it
        // was on before.
        this.outer.setZoomable(true);
        this.outer.setZoom(centerX, centerY, ratio);
        this.outer.setZoomable(false);
    }

    @Override
    public void onChangePan(final float panX, final float panY) {
        if (this.outer.nativeDirect != 0L) {
            if (this.outer.mControl != null && this.outer.mControl.getStyle() != 3) {
                this.outer.closeControl();
            }
            // Pan needs a live native handle, and the true flag is always passed here.
            SpenInDirectView.Native_setPan(this.outer.nativeDirect, panX, panY, true);
        }
    }

    @Override
    public boolean onFlick(final int direction) {
        Log.d("SpenInDirectView", "onFlick direction = " + direction);
        boolean handled;
        // While a page effect runs, the flick counts as handled without reaching the listener.
        if (this.outer.mPageEffectManager.isWorking()) {
            handled = true;
        } else if (this.outer.mFlickListener != null) {
            handled = this.outer.mFlickListener.onFlick(direction);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onUpdate() {
        this.outer.mView.postInvalidate();
        // postInvalidate is always posted, and on API 16 and above an animation-timed invalidate
        // is posted as well.
        if ( Build.VERSION.SDK_INT >= 16 ) {
            this.outer.mView.postInvalidateOnAnimation();
        }
    }

    @Override
    public void onUpdateScreenFrameBuffer() {
    }
}
