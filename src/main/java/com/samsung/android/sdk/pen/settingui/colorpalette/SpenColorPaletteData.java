/*
 * Plain holder for one palette entry: an index, two ids, and eight-slot name and value arrays.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

public class SpenColorPaletteData {
    private static final int TABLE_SIZE = 8;
    public int index;
    public int nameId;
    public int valueId;
    public String[] names = new String[8];
    public int[] values = new int[8];
}
