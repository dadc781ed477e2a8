package com.samsung.android.sdk.pen.settingui;

import android.graphics.Color;
import android.util.Log;


class SpenTextFontColorPopup$2 implements SpenPaletteViewControl.OnPaletteActionListener {

    final SpenTextFontColorPopup this$0;

    SpenTextFontColorPopup$2(SpenTextFontColorPopup popup) {
        this.this$0 = popup;
    }

    /**
     * Palette selection is handled through the color change listener, so this does nothing.
     */
    public void onColorSelected(int position, int selectType)
    {
    }

    public void onButtonClick(int buttonType)
    {
        // 1 opens the picker seeded with the current color, and 3 opens the palette setting
        // dialog. 2 is only logged, and any other value is ignored.
        switch(buttonType)
        {
        case 1:
            Log.d("SpenTextFontColorPopup", "BUTTON_TYPE_PICKER");
            float hsv[] = new float[3];
            Color.colorToHSV(this$0.mCurrentColor, hsv);
            this$0.showColorPicker(hsv);
            break;

        case 3:
            Log.d("SpenTextFontColorPopup", "BUTTON_TYPE_SETTING");
            this$0.showColorSettingPopup();
            break;
        case 2:
            Log.d("SpenTextFontColorPopup", "BUTTON_TYPE_EYEDROPPER");
            break;
        }
    }

    public void onPaletteSwipe(int position, int direction)
    {
        Log.d("SpenTextFontColorPopup", (new StringBuilder()).append("swipe - pos:").append(position).append(" dir: ").append(direction).toString());
    }
}
