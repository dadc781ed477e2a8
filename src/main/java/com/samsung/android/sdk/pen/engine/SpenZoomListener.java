package com.samsung.android.sdk.pen.engine;

/**
 * Told of each change of the view's zoom or pan: the pan (the page point at the view's top left)
 * and the zoom ratio.
 */
public interface SpenZoomListener {
    void onZoom(float panX, float panY, float zoomRatio);
}
