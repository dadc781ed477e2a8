/*
 * Holds one indexed set of colors with optional names and a used flag. The constructor copies both
 * arrays, so the caller's arrays stay separate from the item, and the flag starts false until
 * setUsed or toggle changes it.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

class SpenColorSettingItem {
    private int[] mColors;
    private int mIndex;
    private boolean mIsUsed;
    private String[] mNames;

    public SpenColorSettingItem(int index, int[] colors, String[] names) {
        this.mIndex = index;
        this.mColors = new int[colors.length];
        System.arraycopy(colors, 0, this.mColors, 0, colors.length);
        // With null names, mNames stays null, so getNameCount returns 0 while getNames returns
        // null.
        if (names != null) {
            this.mNames = new String[names.length];
            System.arraycopy(names, 0, this.mNames, 0, names.length);
        }
        this.mIsUsed = false;
    }

    public int getColorCount() {
        return this.mColors.length;
    }

    public int[] getColors() {
        // Returns the internal array itself, so writes through it change this item.
        return this.mColors;
    }

    public int getNameCount() {
        return this.mNames == null ? 0 : this.mNames.length;
    }

    public String[] getNames() {
        return this.mNames;
    }

    public boolean isUsed() {
        return this.mIsUsed;
    }

    public void setUsed(boolean isUsed) {
        this.mIsUsed = isUsed;
    }

    public boolean toggle() {
        this.mIsUsed = !this.mIsUsed;
        return this.mIsUsed;
    }

    public int getIndex() {
        return this.mIndex;
    }
}
