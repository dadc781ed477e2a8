/*
 * Stand-in for the phone vendor's drawable loader (com.samsung.android.spr.drawable.Spr), which also
 * reads the vendor's vector format. This build's resources are plain Android drawables, so it
 * loads them through Resources.
 */
package com.samsung.android.spr.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class Spr {
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
