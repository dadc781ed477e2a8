package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size the text settings scale their font sizes by.
 */
public class SpenCanvasUtil {
    /**
     * @return the shorter side of the screen in pixels, e.g. 1440 for 1440 x 2560
     */
    public static int getCanvasSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
