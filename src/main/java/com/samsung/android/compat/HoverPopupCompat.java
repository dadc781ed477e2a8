/*
 * Sets a view's hover popup type through reflective vendor calls, while the none and default type
 * values stay fixed at 0 and 1 whatever the mode.
 */
package com.samsung.android.compat;

import android.view.View;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.compat.reflect.VendorMembers;

public final class HoverPopupCompat {
    public static final int popupTypeNone;
    public static final int popupTypeDefault;

    static {
        if (!VendorModeConfig.isOldDevice()) {
            VendorModeConfig.isNewDevice();
        }

        popupTypeNone = 0;
        popupTypeDefault = 1;
    }

    public static void setPopupType(View view, int type) {
        // The hover popup methods are vendor methods of View.
        if (VendorModeConfig.isOldDevice()) {
            VendorMembers.invoke(View.class, view, "semSetHoverPopupType", new Class[]{Integer.TYPE}, type);
        } else if (VendorModeConfig.isNewDevice() || AvailabilityChecker.isClassAvailable("android.widget.HoverPopupWindow")
                && VendorMembers.invoke(View.class, view, "getHoverPopupWindow", null) != null) {
            VendorMembers.invoke(View.class, view, "setHoverPopupType", new Class[]{Integer.TYPE}, type);
        }

    }
}
