package com.samsung.android.sdk.pen.settingui;

import android.content.Context;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenPenSizePolicy;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenSettingPenDataManager;
import com.samsung.android.sdk.pen.util.SpenUtilTypedArray;

import java.util.ArrayList;

/**
 * Provides a set of utilities for pen settings.
 */
public class SpenSettingPenUtil {
   private static final int SHIFT_VALUE_MODE = 0x14;
   private static final int SHIFT_VALUE_PALETTE = 8;

    /**
     * Checks if a given color was defined in Color Picker.
     * @param context Context of the application.
     * @param color Color value in integer shown as 0xAARRGGBB.
     * @return Set to true if color has been defined in Color Picker, else false.
     */
    public static boolean isDefinedColor(Context context, int color) {
        boolean defined = false;
        SpenUtilTypedArray tArray = new SpenUtilTypedArray(context);
        int[] colors = new int[9];
        tArray.setColorArray(colors, "spen_setting_handwriting_color_table_1");
        for (int i = 0; i < colors.length; i++) {
            // Alpha is part of the match, so the same RGB with a different alpha is not defined.
            if (colors[i] == color) {
                defined = true;
                break;
            }
        }
        return defined;
    }

    /**
     * Gets the index of a pen size level.
     * <p>
     * Pen size level starts from '1' instead of '0'.
     * 
     * @param context Context of the application.
     * @param info The pen information of {@link SpenSettingPenInfo}.
     * @return Index of the pen size.
     */
    public static int getIndexByPenSize(Context context, SpenSettingPenInfo info) {
        SpenSettingPenDataManager Manager = new SpenSettingPenDataManager(context, false);
        Manager.loadPenPlugin(info.name);
        Manager.setPenSize(info);
        Manager.close();
        // Converts the zero-based level index to the one-based level this method returns.
        return SpenPenSizePolicy.getLevelIndex(info.name, info.sizeLevel) + 1;
    }

    /**
     * Gets recently used color information.
     * @param recentColorArray Array of recently used color.
     * @param paletteID ID of the palette.
     * @param rgb Array to receive the information.
     * @return Set to true if the array is not null, rgb holds at least three values
     * and paletteID is less than the number of stored colors, else false.
     */
    public static boolean getRecentColor(ArrayList<Float> recentColorArray, int paletteID, float[] rgb) {
        boolean flag = false;
        // Colors are stored as flat RGB triples, and integer division ignores an incomplete last
        // triple. A size of 7 allows IDs 0 and 1 only.
        if (recentColorArray == null || rgb.length < 3 || recentColorArray.size()/3 <= paletteID) {
            return false;
        } 
        rgb[0] = recentColorArray.get(paletteID*3);
        rgb[1] = recentColorArray.get(paletteID*3+1);
        rgb[2] = recentColorArray.get(paletteID*3+2);
        flag = true;
        return flag;
    }

    // Packs the palette ID into bits 8-19 and the source type into bits 20-31.
    protected static int getColorUIInfo(int paletteID, int from) {
        int result = 0;
        // Bits 8-19 hold the palette ID, so only its low 12 bits survive. For example, paletteID 3
        // and from 2 pack to 0x00200300.
        result = (paletteID << SHIFT_VALUE_PALETTE) & 0x00FFF00;
        // Bits 20-31 hold the source type, kept to its low 12 bits, so the two fields never
        // overlap.
        result |= (from << SHIFT_VALUE_MODE) & 0xFFF00000;
        return result;
    }

    protected static int getPaletteID(int colorUIInfo) {
        return (colorUIInfo >> SHIFT_VALUE_PALETTE) & 0x00000FFF;
    }

    protected static int getFromType(int colorUIInfo) {
        // The mask drops the sign bits that the arithmetic shift copies in when bit 31 is set.
        return (colorUIInfo >> SHIFT_VALUE_MODE) & 0x00000FFF;
    }

}
