/*
 * Converts a pen's absolute size into a size level from 1 to 100 when the level is unset, using
 * the pen's min and max setting values and the screen metrics. The first overload creates the
 * named pen through SpenPenManager to read those bounds and then delegates to the second, which
 * changes the SpenSettingPenInfo in place. Tablets whose model contains SM-P or SM-T scale by the
 * shorter screen side; other devices scale by display density.
 */
package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

public class SpenUIPolicy {
    private static final float SCREEN_UNIT = 360.0f;
    private static final int SCREEN_WIDTH_WQHD = 1440;
    private static final int SCREEN_WIDTH_WQHD_TB = 1520;
    private static final int SCREEN_WIDTH_WQHD_TB_SPECIAL = 1532;
    /**
     * Snap points used only on the tablet path: ink pens use the first table and other pens the
     * second. Levels are already within 1..100 and both tables end at 100, so every level snaps to
     * one entry.
     */
    private static final int[] mInkSizeLevel = new int[]{1, 9, 24, 53, 100};
    private static final int[] mPenSizeLevel = new int[]{1, 25, 50, 75, 100};

    /**
     * Returns false when a valid level is already set or the pen cannot be created. An
     * out-of-range level is first reset to 0 so that it gets recomputed.
     */
    public static boolean setPenSizeToSizeLevel(Context context, SpenSettingPenInfo spenPenInfo, boolean isTablet) {
        if (spenPenInfo.sizeLevel < 0 || spenPenInfo.sizeLevel > 100) {
            spenPenInfo.sizeLevel = 0;
        }
        if (spenPenInfo.sizeLevel != 0) {
            return false;
        }
        SpenPenManager penManager = new SpenPenManager(context);
        float minSize = -1.0f;
        float maxSize = -1.0f;
        try {
            // Any exception, such as an unknown pen name, leaves maxSize at -1, so the conversion
            // is skipped and false is returned.
            SpenPen pen = penManager.createPen(spenPenInfo.name);
            maxSize = pen.getMaxSettingValue();
            minSize = pen.getMinSettingValue();
            penManager.destroyPen(pen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (maxSize > -1.0f) {
            return setPenSizeToSizeLevel(context, minSize, maxSize, spenPenInfo, isTablet);
        }
        return false;
    }

    /**
     * Returns true when it reset an out-of-range level or computed a new one, and false when a
     * level in 1..100 was already set. Only a sizeLevel of 0 leads to conversion.
     */
    public static boolean setPenSizeToSizeLevel(Context context, float minSize, float maxSize, SpenSettingPenInfo spenPenInfo, boolean isTablet) {
        boolean isReset = false;
        if (spenPenInfo.sizeLevel < 0 || spenPenInfo.sizeLevel > 100) {
            spenPenInfo.sizeLevel = 0;
            isReset = true;
        }
        if (spenPenInfo.sizeLevel != 0) {
            return isReset;
        }
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // Tablets scale by the shorter screen side instead of the density
        if (isTablet && (Build.MODEL.contains("SM-P") || Build.MODEL.contains("SM-T"))) {
            float screenWidth;
            int systemScreenWidth;
            // Uses the shorter side so that portrait and landscape give the same result.
            if (metrics.widthPixels < metrics.heightPixels) {
                screenWidth = (float) metrics.widthPixels;
            } else {
                screenWidth = (float) metrics.heightPixels;
            }
            systemScreenWidth = (int) screenWidth;
            // A width of 0 and the two listed widths are all treated as 1440, which also keeps the
            // division below from dividing by zero.
            if (systemScreenWidth == 0 || systemScreenWidth == SCREEN_WIDTH_WQHD_TB || systemScreenWidth == SCREEN_WIDTH_WQHD_TB_SPECIAL) {
                screenWidth = SCREEN_WIDTH_WQHD;
            } else {
                screenWidth = (float) systemScreenWidth;
            }
            // Normalizes the size to a screen SCREEN_UNIT wide; for example, size 40 on a 1440
            // side gives 40*360/1440 = 10.
            float dstDPI = spenPenInfo.size * (SCREEN_UNIT / screenWidth);
            if (dstDPI <= minSize) {
                spenPenInfo.sizeLevel = 1;
                // A size outside the bounds is clamped and rescaled back to that bound, so size
                // and level stay consistent.
                spenPenInfo.size = (screenWidth / SCREEN_UNIT) * minSize;
            } else if (dstDPI >= maxSize) {
                spenPenInfo.sizeLevel = 100;
                spenPenInfo.size = (screenWidth / SCREEN_UNIT) * maxSize;
            } else {
                // Linear position between the bounds: with min 1, max 21 and dstDPI 10 this gives
                // round(9/20*100) = 45. Snapping then raises 45 to 50 for a non-ink pen or to 53
                // for an ink pen.
                spenPenInfo.sizeLevel = Math.round((dstDPI - minSize) / (maxSize - minSize) * 100.0f);
                if (spenPenInfo.sizeLevel <= 0) {
                    spenPenInfo.sizeLevel = 1;
                } else if (spenPenInfo.sizeLevel > 100) {
                    spenPenInfo.sizeLevel = 100;
                }
            }
            // Snap to the next predefined size level
            if (!spenPenInfo.name.contains("InkPen")) {
                for (int i = 0; i < mPenSizeLevel.length; i++) {
                    if (spenPenInfo.sizeLevel <= mPenSizeLevel[i]) {
                        spenPenInfo.sizeLevel = mPenSizeLevel[i];
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mInkSizeLevel.length; i++) {
                    if (spenPenInfo.sizeLevel <= mInkSizeLevel[i]) {
                        spenPenInfo.sizeLevel = mInkSizeLevel[i];
                        break;
                    }
                }
            }
        } else {
            // 160 is Android's baseline density, so dstDPI is the size in density-independent
            // pixels; size 30 at 480 dpi gives 10. No snapping happens on this path.
            float dstDPI = spenPenInfo.size * (160.0f / ((float) metrics.densityDpi));
            if (dstDPI <= minSize) {
                spenPenInfo.sizeLevel = 1;
                spenPenInfo.size = (((float) metrics.densityDpi) / 160.0f) * minSize;
            } else if (dstDPI >= maxSize) {
                spenPenInfo.sizeLevel = 100;
                spenPenInfo.size = (((float) metrics.densityDpi) / 160.0f) * maxSize;
            } else {
                spenPenInfo.sizeLevel = Math.round((dstDPI - minSize) / (maxSize - minSize) * 100.0f);
                if (spenPenInfo.sizeLevel <= 0) {
                    spenPenInfo.sizeLevel = 1;
                } else if (spenPenInfo.sizeLevel > 100) {
                    spenPenInfo.sizeLevel = 100;
                }
            }
        }
        return true;
    }
}
