/*
 * Stores palette settings and recent colors in SharedPreferences, one preferences file per palette
 * type, named as the package name plus a type suffix. Recent colors are saved under RECENT_COLORS
 * and selected palette IDs under PALETTE_IDS. Both are semicolon-joined strings written with a
 * synchronous commit and split back on read. When no selection is stored, a per-type default list
 * is returned. The swatch list and the maximum selection count are fixed values.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SpenPaletteDataManager implements SpenColorPaletteDataInterface, SpenColorRecentDataInterface {
    private static final String BRUSH_PALETTE_SUFFIX = "_palette_brush";
    /**
     * Default selections used when nothing is stored, for brush, pen and text respectively.
     */
    private static final int[] DEFAULT_PALETTE_BRUSH_INDEX = new int[]{1, 2, 9};
    private static final int[] DEFAULT_PALETTE_PEN_INDEX = new int[]{1, 4, 5};
    private static final int[] DEFAULT_PALETTE_TEXT_INDEX = new int[]{1, 4, 9};
    private static final String PALETTE_IDS = "PALETTE_IDS";
    public static final int PALETTE_LIST_BRUSH = 1;
    public static final int PALETTE_LIST_PEN = 0;
    public static final int PALETTE_LIST_TEXT = 2;
    private static final String PEN_PALETTE_SUFFIX = "_palette_pen";
    private static final String RECENT_COLORS = "RECENT_COLORS";
    private static final String TAG = "SpenPaletteDataManager";
    private static final String TEXT_PALETTE_SUFFIX = "_palette_text";
    private final String mPreferenceName;
    private final SharedPreferences mSharedPreferences;
    private int mType = 0;

    /**
     * Type 0 is pen, 1 is brush and 2 is text. Any other value uses the bare package name as the
     * file name and has no default selection. Mode 0 is private mode.
     */
    public SpenPaletteDataManager(Context context, int type) {
        if (type == 0) {
            this.mPreferenceName = context.getPackageName() + PEN_PALETTE_SUFFIX;
        } else if (type == 1) {
            this.mPreferenceName = context.getPackageName() + BRUSH_PALETTE_SUFFIX;
        } else if (type == 2) {
            this.mPreferenceName = context.getPackageName() + TEXT_PALETTE_SUFFIX;
        } else {
            this.mPreferenceName = context.getPackageName();
        }
        this.mSharedPreferences = context.getSharedPreferences(this.mPreferenceName, 0);
        this.mType = type;
    }

    /**
     * Returns null when the key is absent or holds an empty string. Saving an empty list writes an
     * empty string, so it also reads back as null.
     */
    public List<Float> getColors() {
        List<Float> colors = null;
        String getString = this.mSharedPreferences.getString(RECENT_COLORS, "");
        if (!getString.isEmpty()) {
            colors = new ArrayList();
            // String.split drops trailing empty strings, so the terminating semicolon adds no
            // token. A malformed token makes new Float throw NumberFormatException.
            for (String value : getString.split(";")) {
                colors.add(new Float(value));
            }
        }
        return colors;
    }

    /**
     * [120.0, 0.5, 1.0] is stored as "120.0;0.5;1.0;". Returns commit's success flag, or false
     * without writing when the list is null.
     */
    public boolean setColors(List<Float> colors) {
        boolean result = false;
        if (colors != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < colors.size(); i++) {
                stringBuffer.append(colors.get(i)).append(";");
            }
            SharedPreferences.Editor editor = this.mSharedPreferences.edit();
            editor.putString(RECENT_COLORS, stringBuffer.toString());
            result = editor.commit();
        }
        return result;
    }

    public List<Integer> getSelectList() {
        List<Integer> tableIDs = new ArrayList();
        String getString = this.mSharedPreferences.getString(PALETTE_IDS, "");
        // An empty stored string, including one left by saving an empty list, yields the defaults;
        // for the pen type that is [1, 4, 5].
        if (getString.isEmpty()) {
            getDefaultTableIDs(this.mType, tableIDs);
        } else {
            for (String value : getString.split(";")) {
                tableIDs.add(new Integer(value));
            }
        }
        return tableIDs;
    }

    public boolean setSelectList(List<Integer> indexList) {
        boolean result = false;
        if (indexList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < indexList.size(); i++) {
                stringBuffer.append(indexList.get(i)).append(";");
            }
            SharedPreferences.Editor editor = this.mSharedPreferences.edit();
            editor.putString(PALETTE_IDS, stringBuffer.toString());
            result = editor.commit();
        }
        return result;
    }

    /**
     * Always returns the 21 IDs from 1 to 21, whatever the type.
     */
    public List<Integer> getSwatchList() {
        List<Integer> swatches = new ArrayList();
        for (int i = 1; i <= 21; i++) {
            swatches.add(new Integer(i));
        }
        return swatches;
    }

    public int getMaxSelectCount() {
        // Brush allows five selections and every other type allows four.
        return this.mType == 1 ? 5 : 4;
    }

    /**
     * Appends to the caller's list rather than replacing it. An unknown type leaves the list
     * unchanged, so getSelectList then returns an empty list.
     */
    private void getDefaultTableIDs(int type, List<Integer> tableIDs) {
        int[] defaultIndexList = null;
        if (type == 0) {
            defaultIndexList = DEFAULT_PALETTE_PEN_INDEX;
        } else if (type == 1) {
            defaultIndexList = DEFAULT_PALETTE_BRUSH_INDEX;
        } else if (type == 2) {
            defaultIndexList = DEFAULT_PALETTE_TEXT_INDEX;
        }
        if (defaultIndexList != null) {
            for (int index : defaultIndexList) {
                tableIDs.add(new Integer(index));
            }
        }
    }
}
