package com.samsung.android.compat;

import android.content.Context;
import android.view.PointerIcon;
import android.view.View;

public final class PointerIconCompat {
    /**
     * Only old devices apply the icon. In any other mode this does nothing.
     */
    public static void setPointerIcon(View view, Context context, int type, int pointerIcon){
        if(VendorModeConfig.isOldDevice()){
            view.semSetPointerIcon(type,
                    PointerIcon.getSystemIcon(context, pointerIcon));
        }
    }
}
