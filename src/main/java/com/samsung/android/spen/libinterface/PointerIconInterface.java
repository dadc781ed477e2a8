/*
 * Declares ways to set the icon shown while a pen hovers over a view, either from a drawable and
 * point or from a context and pointer-type code. Each form also takes an optional style, and the
 * interface adds custom-icon removal and a support check.
 */
package com.samsung.android.spen.libinterface;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * PointerIcon interface
 */
public
interface PointerIconInterface {
    void setHoveringSpenIcon(View child, Drawable drawable, Point point);

    void setHoveringSpenIcon(View child, Drawable drawable, Point point, int iconStyle);

    void setHoveringSpenIcon(Context context, View child, int pointerType);

    void setHoveringSpenIcon(Context context, View child, int pointerType, int iconStyle);

    void removeHoveringSpenCustomIcon();

    boolean isPointerIconSupported();
}
