package com.samsung.android.sdk.pen.settingui;

/**
 * Interface definition for a callback to be invoked when the user chooses a font colour.
 */
interface SpenTextFontColorPopup$ColorChangedListener {
    void onColorChanged(int color, int index, String name);
}
