package com.samsung.android.sdk.pen.settingui.colorpicker;

/**
 * Interface definition for callbacks to be invoked when the user confirms a colour in the colour
 * picker, or changes its view mode.
 */
public interface SpenColorPickerPopup$ColorPickerChangedListener {
    void onColorChanged(int color, float[] hsv);

    void onViewModeChanged(int viewMode);
}
