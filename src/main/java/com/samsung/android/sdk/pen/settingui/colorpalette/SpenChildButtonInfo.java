/*
 * Describes one child button of a color palette as either a color swatch or a resource-backed
 * button, plus a selection flag that callers set and read freely.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

class SpenChildButtonInfo {
    public static final int BUTTON_TYPE_COLOR = 1;
    public static final int BUTTON_TYPE_NONE = 0;
    public static final int BUTTON_TYPE_RES = 2;
    String mColorName = null;
    boolean mIsSelected = false;
    /**
     * The type stays NONE only after the no-argument constructor, and then both isColorButton and
     * isResButton return false.
     */
    int mType = BUTTON_TYPE_NONE;
    int mResId = 0;
    int mHoverStringId = 0;
    float[] mColor = {0.0f, 0.0f, 0.0f};

    SpenChildButtonInfo() {
    }

    SpenChildButtonInfo(float[] color, String colorName) {
        this();
        setColorInfo(color, colorName);
    }

    SpenChildButtonInfo(int resId, int onHoverStringId) {
        this();
        setResInfo(resId, onHoverStringId);
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    private void setColorInfo(float[] color, String colorName) {
        mType = BUTTON_TYPE_COLOR;
        // The caller's color array must have at least three elements. Only the first three are
        // copied, so later changes to that array do not reach this button.
        System.arraycopy(color, 0, mColor, 0, 3);
        mColorName = colorName;
    }

    private void setResInfo(int resId, int onHoverStringId) {
        mType = BUTTON_TYPE_RES;
        mResId = resId;
        mHoverStringId = onHoverStringId;
    }

    public boolean isColorButton() {
        return mType == BUTTON_TYPE_COLOR;
    }

    public boolean isResButton() {
        return mType == BUTTON_TYPE_RES;
    }
}
