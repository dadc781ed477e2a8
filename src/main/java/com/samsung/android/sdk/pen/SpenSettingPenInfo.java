package com.samsung.android.sdk.pen;

/**
 * The pen that new strokes are drawn with.
 */
public class SpenSettingPenInfo {
    /**
     * Class name of the pen, one of com.samsung.android.sdk.pen.pen.preload.*.
     */
    public String name = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    public float size = 10.0f;
    public int color = 0xFF000000;
    public boolean isCurvable = true;
    public String advancedSetting = "";
    public int sizeLevel = 0;
    public boolean isEraserEnabled = false;
    public int particleDensity = 0;
}
