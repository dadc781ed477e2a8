/*
 * Feeds each zoom animation step to the outer view's setZoom, and on completion calls
 * deltaZoomSizeChanged before notifying the user's zoom animation listener.
 */
package com.samsung.android.sdk.pen.engine;

class SpenInDirectView$OnZoomAnimationListener implements SpenZoomAnimation$Listener {
    final SpenInDirectView outer;

    SpenInDirectView$OnZoomAnimationListener(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void onChangeScale(final float centerX, final float centerY, final float ratio) {
        // Unlike the smart-scale path, the zoomable flag is not toggled around this call.
        this.outer.setZoom(centerX, centerY, ratio);
    }

    @Override
    public void onCompleted() {
        this.outer.deltaZoomSizeChanged();
        if (this.outer.mZoomAnimationListener != null) {
            this.outer.mZoomAnimationListener.onCompleleZoomAnimation();
        }
    }
}
