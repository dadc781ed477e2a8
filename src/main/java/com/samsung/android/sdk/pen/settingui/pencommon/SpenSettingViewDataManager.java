/*
 * Connects the pen settings UI to a canvas view. setCanvasView stores the view under both
 * interfaces, and the other methods pass tool-type actions, pen info and canvas size through to
 * it. Until a view with the pen interface has been set, those methods return false, -1, null or 0
 * instead of calling it. The flag from setPermission also gates every pen-info read and write, so
 * a caller can block view updates without detaching the view. A partial update reads the view's
 * current pen info, overwrites only the selected fields and writes the whole object back.
 */
package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;

public class SpenSettingViewDataManager {
    private static final String TAG = "SpenSettingViewDataManager";
    /**
     * Field selectors for setViewPenSettingInfo(info, type). Any other type value changes no
     * field, but the view's own info is still written back to it.
     */
    public static final int UPDATE_ALL = 0;
    public static final int UPDATE_COLOR = 1;
    public static final int UPDATE_DENSITY = 3;
    public static final int UPDATE_SIZE = 2;
    /**
     * Results of setCanvasView: fail for a null view or one without the pen interface, init for
     * the first accepted view, and update when a pen view was already stored.
     */
    public static final int VIEW_SET_FAIL = -1;
    public static final int VIEW_SET_INIT = 0;
    public static final int VIEW_SET_UPDATE = 1;
    /**
     * Gates only pen-info reads and writes; tool-type and canvas-size calls ignore it.
     */
    private boolean mIsAllowed = true;
    private SpenSettingViewInterface mSettingViewInterface = null;
    private SpenSettingViewPenInterface mSettingViewPenInterface = null;

    public SpenSettingViewDataManager(Context context) {
    }

    /**
     * True only after setCanvasView has accepted a view, because that is the only place both
     * fields are assigned, and they are assigned together.
     */
    public boolean isInitComplete() {
        return (this.mSettingViewPenInterface == null || this.mSettingViewInterface == null) ? false : true;
    }

    public void setPermission(boolean isAllowed) {
        this.mIsAllowed = isAllowed;
    }

    public int setCanvasView(SpenSettingViewInterface spenSettingViewInterface) {
        int result = VIEW_SET_FAIL;
        if (spenSettingViewInterface != null && (spenSettingViewInterface instanceof SpenSettingViewInterface)) {
            // A view without the pen interface is rejected outright, and any view stored earlier
            // stays in place.
            if (spenSettingViewInterface instanceof SpenSettingViewPenInterface) {
                if (this.mSettingViewPenInterface == null) {
                    result = VIEW_SET_INIT;
                } else {
                    result = VIEW_SET_UPDATE;
                }
                this.mSettingViewInterface = spenSettingViewInterface;
                this.mSettingViewPenInterface = (SpenSettingViewPenInterface) spenSettingViewInterface;
            }
        }
        return result;
    }

    /**
     * Sends all three actions in one call. With no view set, nothing is sent and false is
     * returned.
     */
    public boolean setToolTypeAction(int penAction, int fingerAction, int mouseAction) {
        Log.d(TAG, "setToolTypeAction() view interface is null? " + (this.mSettingViewInterface == null ? "NULL" : "NOT NULL") + " penAction=" + penAction + " fingerAction=" + fingerAction + " mouseAction=" + mouseAction);
        if (this.mSettingViewInterface == null) {
            return false;
        }
        // Tool types: 2 = pen, 1 = finger, 3 = mouse
        this.mSettingViewInterface.setToolTypeAction(2, penAction);
        this.mSettingViewInterface.setToolTypeAction(1, fingerAction);
        this.mSettingViewInterface.setToolTypeAction(3, mouseAction);
        return true;
    }

    /**
     * -1 means no view is set; otherwise the view's own value for that tool type is returned.
     */
    public int getToolTypeAction(int toolType) {
        if (this.mSettingViewInterface != null) {
            return this.mSettingViewInterface.getToolTypeAction(toolType);
        }
        return -1;
    }

    /**
     * Null when permission is off or no view is set, and the partial-update path treats that as a
     * failure.
     */
    private SpenSettingPenInfo getViewPenSettingInfo() {
        if (this.mIsAllowed && this.mSettingViewPenInterface != null) {
            return this.mSettingViewPenInterface.getPenSettingInfo();
        }
        return null;
    }

    private boolean setViewPenSettingInfo(SpenSettingPenInfo info) {
        if (this.mIsAllowed && this.mSettingViewPenInterface != null) {
            this.mSettingViewPenInterface.setPenSettingInfo(info);
            Log.d(TAG, "setViewPensettingInfo() " + String.format(" Name[%s], color=#%08X, size=%f, sizeLevel=%d ", new Object[]{info.name, Integer.valueOf(info.color), Float.valueOf(info.size), Integer.valueOf(info.sizeLevel)}));
        } else {
            return false;
        }
        return true;
    }

    public boolean setViewPenSettingInfo(SpenSettingPenInfo info, int type) {
        if (!this.mIsAllowed) {
            Log.d(TAG, "It's not allowed to set a value in view.");
            return false;
        } else if (type == UPDATE_ALL) {
            return setViewPenSettingInfo(info);
        } else {
            // Read-modify-write: the view's current info is fetched so that fields not named by
            // type keep the view's values. For example, UPDATE_SIZE copies size and sizeLevel from
            // info and keeps the view's color and density.
            SpenSettingPenInfo viewPenSettingInfo = getViewPenSettingInfo();
            if (viewPenSettingInfo == null) {
                Log.d(TAG, "viewPenSettingInfo is null.");
                return false;
            }
            if (type == UPDATE_COLOR) {
                viewPenSettingInfo.color = info.color;
            } else if (type == UPDATE_SIZE) {
                viewPenSettingInfo.size = info.size;
                viewPenSettingInfo.sizeLevel = info.sizeLevel;
            } else if (type == UPDATE_DENSITY) {
                viewPenSettingInfo.particleDensity = info.particleDensity;
            }
            return setViewPenSettingInfo(viewPenSettingInfo);
        }
    }

    /**
     * Returns the shorter canvas side, so 1080x1920 gives 1080, or 0 when no view is set.
     */
    public int getCanvasSize() {
        int minSize = 0;
        if (this.mSettingViewInterface != null) {
            int width = this.mSettingViewInterface.getCanvasWidth();
            int height = this.mSettingViewInterface.getCanvasHeight();
            Log.d(TAG, "getCanvasSize() width=" + width + " height=" + height);
            minSize = width <= height ? width : height;
        }
        return minSize;
    }
}
