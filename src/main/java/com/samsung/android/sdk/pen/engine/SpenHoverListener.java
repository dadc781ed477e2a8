/*
 * Callback given a view and each hover motion event it receives.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.MotionEvent;
import android.view.View;

public interface SpenHoverListener {
    boolean onHover(View view, MotionEvent event);
}
