/*
 * Holds one HSV color in a three-float array that can be filled from components, a packed RGB int
 * via Color.colorToHSV, or an array. It can be read back as HSV or as an opaque RGB int.
 */
package com.samsung.android.sdk.pen.settingui.colorpicker;

import android.graphics.Color;

public class SpenHSVColor {
    float[] mHsvColor = {0.0f, 0.0f, 0.0f};

    public SpenHSVColor(float hue, float saturation, float value) {
        mHsvColor[0] = hue;
        mHsvColor[1] = saturation;
        mHsvColor[2] = value;
    }

    public SpenHSVColor(int rgb) {
        Color.colorToHSV(rgb, mHsvColor);
    }

    /**
     * If the array has fewer than three elements, setColor copies nothing and the color stays
     * black {0, 0, 0}.
     */
    public SpenHSVColor(float[] value) {
        setColor(value);
    }

    public boolean setColor(float[] value) {
        boolean validCheck = false;
        if (value.length >= 3) {
            for (int i = 0; i < 3; i++) {
                mHsvColor[i] = value[i];
            }
            validCheck = true;
        }
        return validCheck;
    }

    public int getRGB() {
        return Color.HSVToColor(mHsvColor);
    }

    public boolean getHSV(float[] value) {
        boolean validCheck = false;
        if (value.length >= 3) {
            for (int i = 0; i < 3; i++) {
                value[i] = mHsvColor[i];
            }
            validCheck = true;
        }
        return validCheck;
    }

    /**
     * Exact float equality on all three channels; hsv needs at least three elements.
     */
    public boolean isSameColor(float[] hsv) {
        return (mHsvColor[0] == hsv[0]) && (mHsvColor[1] == hsv[1]) && (mHsvColor[2] == hsv[2]);
    }
}
