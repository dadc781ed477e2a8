/*
 * Passes zoom animation steps to the view's setZoom and, on completion, recomputes zoom-dependent
 * sizes through deltaZoomSizeChanged before notifying the view's zoom animation listener.
 */
package com.samsung.android.sdk.pen.engine;

class SpenHwuiInView$OnZoomAnimationListener implements SpenZoomAnimation$Listener {
    final SpenHwuiInView spenView;

    SpenHwuiInView$OnZoomAnimationListener(SpenHwuiInView view) {
        this.spenView = view;
    }

    public void onChangeScale(float centerX, float centerY, float ratio) {
        this.spenView.setZoom(centerX, centerY, ratio);
    }

    public void onCompleted() {
        this.spenView.deltaZoomSizeChanged();
        if (this.spenView.mZoomAnimationListener != null) {
            this.spenView.mZoomAnimationListener.onCompleleZoomAnimation();
        }

    }
}
