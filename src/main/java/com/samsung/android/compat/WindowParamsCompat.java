/*
 * Applies vendor window flags to layout params in old mode. New mode only makes WindowManagerUtil
 * load and leaves the params untouched, and any other mode does nothing.
 */
package com.samsung.android.compat;

import android.view.WindowManager;

import com.samsung.android.compat.misc.WindowManagerUtil;
import com.samsung.android.platform.compat.util.WindowFlagsUtil;

public final class WindowParamsCompat {
    private static final String layoutParamsName = WindowManager.LayoutParams.class.getName();

    public static void applyWindowFlags(WindowManager.LayoutParams layoutParams) {
        if (VendorModeConfig.isOldDevice()) {
            WindowFlagsUtil.applyWindowFlags(layoutParams);
        } else if (VendorModeConfig.isNewDevice()) {
            // The params are not passed here.
            WindowManagerUtil.ensureLoaded();
        }
    }
}
