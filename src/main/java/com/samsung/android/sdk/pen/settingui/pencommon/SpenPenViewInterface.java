/*
 * Declares the name and color contract that each pen view implements; the pens layout keeps only
 * children that implement it.
 */
package com.samsung.android.sdk.pen.settingui.pencommon;

public interface SpenPenViewInterface {
    boolean setPenInfo(String name, int color);
    void setPenColorEnabled(boolean enabled);
    String getPenName();
    void setPenColor(int color);
    int getPenColor();

}
