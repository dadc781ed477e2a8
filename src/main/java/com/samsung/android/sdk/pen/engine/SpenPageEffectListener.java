/*
 * Callback with no arguments, fired when the engine reports a page effect finished.
 */
package com.samsung.android.sdk.pen.engine;

public interface SpenPageEffectListener {
    void onFinish();
}
