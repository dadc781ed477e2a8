package com.samsung.android.sdk.pen.engine;

/**
 * Told of the colour the view shows under the colour picker, at view point x, y.
 */
public interface SpenColorPickerListener {
    void onChanged(int color, int x, int y);
}
