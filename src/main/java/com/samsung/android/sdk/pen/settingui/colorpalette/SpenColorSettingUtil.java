package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.content.Context;
import android.content.res.Resources;

import java.util.List;

/**
 * Reads the colour tables (palettes) from the resources: palette ID n is the arrays
 * spen_setting_swatch_n (colours) and spen_setting_swatch_name_n (their names).
 */
class SpenColorSettingUtil {
    static final int TABLE_COUNT = 21;
    private final Context mContext;

    SpenColorSettingUtil(Context context) {
        mContext = context;
    }

    /**
     * Fills each table from the palette whose ID is its index plus 1.
     */
    void getColorTables(List<SpenColorPaletteData> tables) {
        Resources res = mContext.getResources();
        for (SpenColorPaletteData table : tables) {
            int id = table.index + 1;
            int[] values = res.getIntArray(res.getIdentifier("spen_setting_swatch_" + id, "array", mContext.getPackageName()));
            String[] names = res.getStringArray(res.getIdentifier("spen_setting_swatch_name_" + id, "array", mContext.getPackageName()));
            System.arraycopy(values, 0, table.values, 0, Math.min(values.length, table.values.length));
            System.arraycopy(names, 0, table.names, 0, Math.min(names.length, table.names.length));
        }
    }
}
