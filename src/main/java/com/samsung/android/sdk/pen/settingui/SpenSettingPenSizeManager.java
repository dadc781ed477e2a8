package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;

import java.util.ArrayList;

/**
 * Class to get the minimum and maximum pen size for the current screen.
 */

public class SpenSettingPenSizeManager {
    // Canvas resolution for WQHD.
    private static final int SCREEN_WIDTH_WQHD = 1440;

    // Screen unit
    private static final float SCREEN_UNIT = 360f;

    private Context mContext;

    /**
     * Fallback size, kept only when display metrics are unavailable.
     */
    private int mCanvasSize = SCREEN_WIDTH_WQHD;

    private SpenPluginManager mPluginManager;

    private SpenPenPluginManager mPenPluginManager;

    private int mPenPluginCount;

    private ArrayList<SpenPenPluginInfo> mPenPluginInfoList;

    private DisplayMetrics localDisplayMetrics;

    /**
     * Constructor
     *
     * @param context Context
     */
    public SpenSettingPenSizeManager(Context context) {
        mContext = context;
        mPluginManager = SpenPluginManager.getInstance(context);
        if (mPluginManager != null) {
            mPenPluginManager = new SpenPenPluginManager(mPluginManager);
            mPenPluginCount = mPenPluginManager.getPenCount();
            mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
        }

        // The canvas size is the shorter display side, so the pen size range does not change with
        // orientation. For example, 1440x2560 gives 1440.
        localDisplayMetrics = context.getResources().getDisplayMetrics();
        if (localDisplayMetrics != null) {
            if (localDisplayMetrics.widthPixels < localDisplayMetrics.heightPixels) {
                mCanvasSize = localDisplayMetrics.widthPixels;
            } else {
                mCanvasSize = localDisplayMetrics.heightPixels;
            }
        } else {
            mCanvasSize = SCREEN_WIDTH_WQHD;
        }
    }

    /**
     * Gets the minimum pen size for the current screen.
     *
     * @param penName Pen name.
     * @return Minimum width value for the specified pen name.
     * If penName is invalid, a value of -1 is returned.
     */
    public float getMinimumPenSize(String penName) {
        float min = -1;
        if (penName == null) {
            throw new IllegalArgumentException("E_INVALID_ARG : parameter 'penName' is null.");
        } else if (mPenPluginInfoList == null || mPenPluginInfoList.size() == 0) {
            // Returns -1 when there is no plugin list, either because the plugin manager was
            // unavailable or because close() already ran.
            return min;
        }

        // The returned index is used directly on mPenPluginInfoList, so both must keep the same
        // order.
        int index = mPenPluginManager.getPenPluginIndexByPenName(penName);
        if (index < 0) {
            min = -1;
        } else {
            // Plugin objects load on first use. If loading still leaves none, the method gives -1.
            if (mPenPluginInfoList.get(index).getPenPluginObject() == null) {
                mPenPluginManager.loadPenPlugin(mContext, penName);
                if (mPenPluginInfoList.get(index).getPenPluginObject() == null) {
                    return min;
                }
            }
            // Scales the setting value from a 360-unit screen to the canvas. For example, canvas
            // 1080 and setting 3 give 1080 * 3 / 360 = 9.
            min = mCanvasSize * (mPenPluginInfoList.get(index).getPenPluginObject().getMinSettingValue()) / SCREEN_UNIT;
        }
        return min;
    }

    /**
     * Gets the maximum pen size for the current screen.
     *
     * @param penName Pen name.
     * @return Maximum width value for the specified pen name.
     * If penName is invalid, a value of -1 is returned.
     */
    public float getMaximumPenSize(String penName) {
        float max = -1;

        if (penName == null) {
            throw new IllegalArgumentException("E_INVALID_ARG : parameter 'penName' is null.");
        } else if (mPenPluginInfoList == null || mPenPluginInfoList.size() == 0) {
            return max;
        }

        int index = mPenPluginManager.getPenPluginIndexByPenName(penName);
        if (index < 0) {
            max = -1;
        } else {
            if (mPenPluginInfoList.get(index).getPenPluginObject() == null) {
                mPenPluginManager.loadPenPlugin(mContext, penName);
                if (mPenPluginInfoList.get(index).getPenPluginObject() == null) {
                    return max;
                }
            }
            // Same scaling as the minimum. For example, canvas 1440 and setting 20 give 80.
            max = mCanvasSize * (mPenPluginInfoList.get(index).getPenPluginObject().getMaxSettingValue()) / SCREEN_UNIT;
        }
        return max;
    }

    /**
     * Closes objects
     */
    public void close() {
        // Each loaded plugin drops its bitmap before it is unloaded.
        if (mPenPluginInfoList != null && mPluginManager != null) {
            for (int index = 0; index < mPenPluginCount; index++) {
                if (mPenPluginInfoList.get(index).getPenPluginObject() != null) {
                    mPenPluginInfoList.get(index).getPenPluginObject().setBitmap(null);
                    mPluginManager.unloadPlugin(mPenPluginInfoList.get(index).getPenPluginObject());
                }
            }
        }
        if (mPenPluginInfoList != null) {
            for (SpenPenPluginInfo info : mPenPluginInfoList) {
                info.close();
            }
            mPenPluginInfoList.clear();
            // After this, both size getters return -1.
            mPenPluginInfoList = null;
        }
    }
}
