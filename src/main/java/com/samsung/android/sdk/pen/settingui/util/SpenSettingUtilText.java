package com.samsung.android.sdk.pen.settingui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.File;

/**
 * Text helpers of the setting popups.
 */
public class SpenSettingUtilText {
    /**
     * The largest font scale the popups follow ("large"); bigger system scales are capped here.
     */
    private static final float LARGE_FONT_SCALE = 1.3f;

    /**
     * Uses the font file at path when it exists; otherwise the view keeps its typeface.
     */
    public static void setTypeFace(Context context, String path, TextView view) {
        if (path != null && new File(path).exists()) {
            view.setTypeface(Typeface.createFromFile(path));
        }
    }

    /**
     * Sets the text size in dp, scaled by the system font scale up to the "large" level.
     */
    public static void applyUpToLargeLevel(Context context, float dpSize, TextView view) {
        float scale = Math.min(context.getResources().getConfiguration().fontScale, LARGE_FONT_SCALE);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize,
                context.getResources().getDisplayMetrics());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px * scale);
    }
}
