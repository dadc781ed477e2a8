package com.samsung.android.sdk.pen.pen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Pen size helpers that turn pen setting values into sizes scaled to the screen density.
 */
public class SpenPenSizeUtil {
    private static String TAG = SpenPenSizeUtil.class.getSimpleName();

    /**
     * The level-to-size mapping is done from the display's densityDpi and the pen name.
     */
    public static float convertSizeLevelToSize(Context context, String penName, int sizeLevel) {
        return Native_convertSizeLevelToSize(context, context.getResources().getDisplayMetrics().densityDpi, penName, sizeLevel);
    }

    /**
     * Levels 0 to 100 run linearly from the pen's smallest to its largest setting value, in dp,
     * turned into pixels at densityDpi / 160; 0 for a pen the manager does not hold.
     */
    private static float Native_convertSizeLevelToSize(Context context, int densityDpi, String penName, int sizeLevel) {
        SpenPenManager manager = new SpenPenManager(context);
        SpenPen pen = manager.createPen(penName);
        if (pen == null) {
            return 0.0f;
        }
        float level = Math.max(0, Math.min(100, sizeLevel)) / 100.0f;
        float dpSize = pen.getMinSettingValue() + (pen.getMaxSettingValue() - pen.getMinSettingValue()) * level;
        manager.destroyPen(pen);
        return densityDpi / 160.0f * dpSize;
    }

    /**
     * Returns 0 when the pen cannot be created or creation throws.
     */
    public static float getMinimumPenSize(Context context, String penName) {
        float minSize = 0.0f;
        Log.i(TAG, "getMinimumPenSize - pen name=" + penName);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SpenPenManager manager = new SpenPenManager(context);
        try {
            SpenPen pen = manager.createPen(penName);
            if (pen == null) {
                Log.e(TAG, "Fail - loadPlugin");
            } else {
                // On a later failure the unscaled setting value is returned
                minSize = pen.getMinSettingValue();
                // The setting value is already read, so the pen can be released before scaling.
                manager.destroyPen(pen);
                // Scale the setting value by the screen density
                float scaledMinSize = (dm.densityDpi / 160.0f) * minSize;
                Log.i(TAG, "getMinimumPenSize - min=" + scaledMinSize);
                return scaledMinSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minSize;
    }

    public static float getMaximumPenSize(Context context, String penName) {
        float maxSize = 0.0f;
        Log.i(TAG, "getMaximumPenSize - pen name=" + penName);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SpenPenManager manager = new SpenPenManager(context);
        try {
            SpenPen pen = manager.createPen(penName);
            if (pen == null) {
                Log.e(TAG, "Fail - loadPlugin");
            } else {
                // On a later failure the unscaled setting value is returned
                maxSize = pen.getMaxSettingValue();
                manager.destroyPen(pen);
                // Scale the setting value by the screen density
                float scaledMaxSize = (dm.densityDpi / 160.0f) * maxSize;
                Log.i(TAG, "getMaximumPenSize - min=" + maxSize);
                return scaledMaxSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxSize;
    }
}
