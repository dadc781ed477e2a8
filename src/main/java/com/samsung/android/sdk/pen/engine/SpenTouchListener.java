package com.samsung.android.sdk.pen.engine;

import android.view.MotionEvent;
import android.view.View;

/**
 * Told of each touch on a SpenSurfaceView: as a pre touch listener before the view acts on it,
 * where true keeps the view from acting; as a touch listener after it.
 */
public interface SpenTouchListener {
    boolean onTouch(View view, MotionEvent event);
}
