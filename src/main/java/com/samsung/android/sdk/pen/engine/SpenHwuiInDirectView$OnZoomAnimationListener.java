/*
 * Feeds each zoom animation step into the view's setZoom. On completion it runs
 * deltaZoomSizeChanged before notifying the view's zoom animation listener.
 */
package com.samsung.android.sdk.pen.engine;

class SpenHwuiInDirectView$OnZoomAnimationListener implements SpenZoomAnimation$Listener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectView$OnZoomAnimationListener(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
    }

    public void onChangeScale(float scale, float focusX, float focusY) {
        this.this$0.setZoom(scale, focusX, focusY);
    }

    public void onCompleted() {
        this.this$0.deltaZoomSizeChanged();
        if (this.this$0.mZoomAnimationListener != null) {
            this.this$0.mZoomAnimationListener.onCompleleZoomAnimation();
        }
    }
}
