package com.samsung.android.sdk.pen.settingui.colorpalette;

/**
 * Interface definition for callbacks to be invoked when the user taps a palette button or turns
 * the palette's page.
 */
public interface SpenPaletteViewControl$OnPaletteActionListener {
    /**
     * @param buttonType BUTTON_TYPE_PICKER, BUTTON_TYPE_EYEDROPPER or BUTTON_TYPE_SETTING
     */
    void onButtonClick(int buttonType);

    /**
     * @param position  the new page
     * @param direction 1 to a later page, 0 to an earlier one
     */
    void onPaletteSwipe(int position, int direction);
}
