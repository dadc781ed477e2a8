/*
 * Callback through which a picker reports a chosen hue, saturation and value.
 */
package com.samsung.android.sdk.pen.settingui.colorpicker;

interface SpenSVPickActionListener {
    void onColorSelected(float h, float s, float v);
}
