package com.samsung.android.sdk.pen.engine;

/**
 * Listener for the result of automatic recognition.
 */
public interface SpenDirectView$AutoRecognitionListener {
    /**
     * Called with the recognized shape type; the listener is registered through
     * setAutoReconitionListener.
     */
    void onRecognized(int shapeType);
}
