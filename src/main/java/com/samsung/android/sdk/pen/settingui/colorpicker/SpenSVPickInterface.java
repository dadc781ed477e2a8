/*
 * Picker contract: register a listener, set a color, and read back HSV arrays.
 */
package com.samsung.android.sdk.pen.settingui.colorpicker;

interface SpenSVPickInterface {
    void setActionListener(SpenSVPickActionListener actionListener);

    void setColor(float[] hsv);

    boolean getColor(float[] hsv);
}
