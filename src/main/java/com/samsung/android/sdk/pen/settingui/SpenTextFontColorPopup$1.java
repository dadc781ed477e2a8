package com.samsung.android.sdk.pen.settingui;

import android.graphics.Color;
import android.util.Log;


class SpenTextFontColorPopup$1 implements SpenPaletteViewControl.OnColorChangeListener {

    final SpenTextFontColorPopup this$0;

    SpenTextFontColorPopup$1(SpenTextFontColorPopup popup) {
        this.this$0 = popup;
    }

    public void onColorChanged(int position, float hsv[])
    {
        // Converts the palette HSV to ARGB and keeps it as the current color, so the picker opens
        // from it. It is forwarded with 0 and null as the other arguments.
        int color = Color.HSVToColor(hsv);
        Log.d("SpenTextFontColorPopup", (new StringBuilder()).append("Color: ").append(color).toString());
        this.this$0.mCurrentColor = color;
        if(this.this$0.mColorChangedListener != null)
            this.this$0.mColorChangedListener.onColorChanged(color, 0, null);
    }
}
