package com.samsung.android.sdk.pen.engine;

/**
 * Told when a double tap zoom animation ends (the name is spelled as the app calls it).
 */
public interface SpenZoomAnimationListener {
    void onCompleleZoomAnimation();
}
