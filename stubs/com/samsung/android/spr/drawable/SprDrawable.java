/*
 * Stand-in for the phone vendor's vector drawable (com.samsung.android.spr.drawable.SprDrawable).
 * Its vector renderer is not rebuilt: a resource in that format shows as a plain grey shape.
 */
package com.samsung.android.spr.drawable;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class SprDrawable {
    public static Drawable createFromResourceStream(Resources resources, int id) {
        return new ColorDrawable(Color.GRAY);
    }
}
