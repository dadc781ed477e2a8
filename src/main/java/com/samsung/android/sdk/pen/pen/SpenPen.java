package com.samsung.android.sdk.pen.pen;

/**
 * A pen made by SpenPenManager: its size and the range the pen settings may set it in, in dp.
 */
public class SpenPen {
    final String name;
    private final float minSize;
    private final float maxSize;
    private float size;

    SpenPen(String name, float minSize, float maxSize, float size) {
        this.name = name;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public float getMinSettingValue() {
        return minSize;
    }

    public float getMaxSettingValue() {
        return maxSize;
    }
}
