/*
 * Sets a vendor pointer icon on a view in old mode only; every other mode leaves the view
 * unchanged.
 */
package com.samsung.android.compat;

import android.content.Context;
import android.view.PointerIcon;
import android.view.View;

import com.samsung.android.compat.reflect.VendorMembers;

public final class PointerIconCompat {
    public static void setPointerIcon(View view, Context context, int type, int pointerIcon){
        if(VendorModeConfig.isOldDevice()){
            // Resolves the system icon for pointerIcon first, then passes it with type to the
            // reflective semSetPointerIcon call.
            VendorMembers.invoke(View.class, view, "semSetPointerIcon", new Class[]{Integer.TYPE, PointerIcon.class},
                    type, PointerIcon.getSystemIcon(context, pointerIcon));
        }
    }
}
