/*
 * Applies scale and pan changes from the smart scale gesture detector to the view, closing an open
 * control unless its style is 3. It also posts redraws and routes flicks to the view's flick
 * listener.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

class SpenHwuiInDirectView$OnSmartScaleGestureDetectorListener implements SpenSmartScaleGestureDetector$Listener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectView$OnSmartScaleGestureDetectorListener(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
    }

    public void onChangeScale(float scale, float centerX, float centerY) {
        if (this.this$0.mControl != null && this.this$0.mControl.getStyle() != 3) {
            this.this$0.closeControl();
        }
        // Zoomable is forced on only around setZoom and is left off afterwards, whatever it was
        // before.
        this.this$0.setZoomable(true);
        this.this$0.setZoom(scale, centerX, centerY);
        this.this$0.setZoomable(false);
    }

    public void onChangePan(float panX, float panY) {
        if (this.this$0.nativeDirect != 0) {
            if (this.this$0.mControl != null && this.this$0.mControl.getStyle() != 3) {
                this.this$0.closeControl();
            }
            SpenHwuiInDirectView.Native_setPan(this.this$0.nativeDirect, panX, panY, true);
        }
    }

    @TargetApi(16)
    public void onUpdate() {
        this.this$0.mView.postInvalidate();
        // postInvalidateOnAnimation exists only from API 16, so older devices get only the plain
        // postInvalidate.
        if (Build.VERSION.SDK_INT >= 16) {
            this.this$0.mView.postInvalidateOnAnimation();
        }
    }

    public void onUpdateScreenFrameBuffer() {
    }

    public boolean onFlick(int direction) {
        Log.d("SpenHwuiInDirectView", "onFlick direction = " + direction);
        // While a native animation runs, the flick is reported as handled without reaching the
        // listener; with no listener set, it is reported as unhandled.
        if (SpenHwuiInDirectView.Native_isWorkingAnimation(this.this$0.nativeDirect)) {
            return true;
        }
        if (this.this$0.mFlickListener != null) {
            return this.this$0.mFlickListener.onFlick(direction);
        }
        return false;
    }
}
