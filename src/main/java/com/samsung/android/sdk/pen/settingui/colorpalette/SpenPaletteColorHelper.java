/*
 * Gives a readable name for a color by matching it exactly against the built-in color tables. The
 * constructor creates 21 empty table entries indexed 0 to 20 and has the color-setting utility
 * fill them. getColorString converts HSV to RGB and scans those entries for an equal value.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.List;

class SpenPaletteColorHelper {
    String mDefaultString;
    private List<SpenColorPaletteData> mColorTables;

    SpenPaletteColorHelper(Context context) {
        SpenColorSettingUtil colorUtil = new SpenColorSettingUtil(context);

        this.mColorTables = new ArrayList();
        for (int i = 0; i < 21; i++) {
            SpenColorPaletteData paletteData = new SpenColorPaletteData();
            paletteData.index = i;
            this.mColorTables.add(paletteData);
        }
        // The entries must exist, each with its index set, before this call, because the utility
        // fills the list in place.
        colorUtil.getColorTables(this.mColorTables);
        this.mDefaultString = context.getString(R.string.pen_palette_color_custom);
    }

    /**
     * Sets the table to null, so getColorString must not be called after close.
     */
    public void close() {
        this.mColorTables.clear();
        this.mColorTables = null;
    }

    /**
     * Color.HSVToColor yields an opaque color, so a match needs a stored value with full alpha.
     * The first match in table order wins. With no match, the localized custom label is returned.
     */
    public String getColorString(float[] hsv) {
        String colorString;
        colorString = null;
        int rgb = Color.HSVToColor(hsv);
        for (SpenColorPaletteData colorData : this.mColorTables) {
            for (int i = 0; i < colorData.values.length; i++) {
                if (colorData.values[i] == rgb) {
                    colorString = colorData.names[i];
                    break;
                }
            }
            if (colorString != null) {
                break;
            }
        }

        if (colorString == null) {
            colorString = this.mDefaultString;
        }

        return colorString;
    }
}
