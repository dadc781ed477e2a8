package com.samsung.android.sdk.pen.settingui.colorpalette;

/**
 * Interface definition for a callback to be invoked when the user taps a colour of the palette.
 */
public interface SpenPaletteViewControl$OnColorChangeListener {
    /**
     * @param position the colour's place in the palette
     * @param hsv      the colour
     */
    void onColorChanged(int position, float[] hsv);
}
