package com.samsung.android.sdk.pen;

/**
 * A pen info as the setting popups keep it: with the colour's HSV values and where in the palette
 * the colour was picked.
 */
public class SpenSettingUIPenInfo extends SpenSettingPenInfo {
    public float[] hsv = new float[3];
    public int colorUIInfo = 0;
}
