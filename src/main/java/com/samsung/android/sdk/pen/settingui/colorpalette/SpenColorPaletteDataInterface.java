/*
 * Contract exposing integer swatch and select lists, a maximum select count, and a select-list
 * setter that returns a boolean.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

import java.util.List;

public interface SpenColorPaletteDataInterface {
    public int getMaxSelectCount();

    public List<Integer> getSelectList();

    public List<Integer> getSwatchList();

    public boolean setSelectList(List<Integer> list);
}
