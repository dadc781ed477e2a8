/*
 * Callback told of a long press, with its motion event.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.MotionEvent;

public interface SpenLongPressListener {
    void onLongPressed(MotionEvent event);
}
