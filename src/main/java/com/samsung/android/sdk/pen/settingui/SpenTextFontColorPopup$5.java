package com.samsung.android.sdk.pen.settingui;

import android.util.Log;


class SpenTextFontColorPopup$5 implements SpenColorPickerPopup.ColorPickerChangedListener {

    final SpenTextFontColorPopup this$0;

    SpenTextFontColorPopup$5(SpenTextFontColorPopup popup) {
        this.this$0 = popup;
    }

    public void onColorChanged(int color, float hsv[])
    {
        Log.d("SpenTextFontColorPopup", (new StringBuilder()).append("ColorPicker onColorChanged() color=").append(hsv[0]).append(", ").append(hsv[1]).append(", ").append(hsv[2]).toString());
        // This must come before dismiss(), because close() sets the palette control to null.
        this.this$0.mColorPaletteViewControl.setPickerColor(hsv);
        this.this$0.mCurrentColor = color;
        // Picking a color ends the font color popup as well.
        this.this$0.dismiss();
    }

    public void onViewModeChanged(int viewMode)
    {
    }
}
