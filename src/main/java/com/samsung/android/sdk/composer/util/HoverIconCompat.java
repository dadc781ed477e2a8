/*
 * Sets a hover pointer icon for a view by one of two routes, depending on whether ComposerUtil
 * reports a SEM device. On SEM devices at API 24 or higher, the icon is applied to the given view
 * through semSetPointerIcon. On other devices, android.view.PointerIcon.setIcon is looked up by
 * reflection and invoked statically, so the view is only checked for null there. Reflection
 * failures are caught and logged, and the icon is left unchanged.
 */
package com.samsung.android.sdk.composer.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;

import com.samsung.android.graphics.spr.SemPathRenderingDrawable;

import java.lang.reflect.InvocationTargetException;

public class HoverIconCompat {
    private static final String TAG = "HoverIconCompat";

    /**
     * iconId is passed to PointerIcon.getSystemIcon on SEM devices and straight to setIcon
     * elsewhere. On a SEM device below API 24, nothing happens and nothing is logged.
     */
    public static void setHoverIcon(View view, int viewHoverIconId, int iconId) {
        if (view != null) {
            try {
                if (ComposerUtil.isSemDevice()) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        view.semSetPointerIcon(viewHoverIconId, PointerIcon.getSystemIcon(view.getContext(), iconId));
                    }
                } else {
                    Class.forName("android.view.PointerIcon").getMethod("setIcon", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(null, new Object[]{Integer.valueOf(viewHoverIconId), Integer.valueOf(iconId)});
                }
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "checkValidity() : fail to find PointerIcon (NoSuchMethodException)");
            } catch (IllegalAccessException e2) {
                Log.e(TAG, "checkValidity() : fail to find PointerIcon (IllegalAccessException)");
            } catch (IllegalArgumentException e3) {
                Log.e(TAG, "checkValidity() : fail to find PointerIcon (IllegalArgumentException)");
            } catch (InvocationTargetException e4) {
                Log.e(TAG, "checkValidity() : fail to find PointerIcon (InvocationTargetException)");
            } catch (ClassNotFoundException e5) {
                Log.e(TAG, "checkValidity() : fail to find PointerIcon (ClassNotFoundException)");
            }
        }
    }

    /**
     * Returns at once for a null view or icon. On SEM devices, only BitmapDrawable and
     * SemPathRenderingDrawable are converted to a pointer icon; any other drawable type is ignored
     * without a log entry.
     */
    public static void setHoverIcon(View view, int viewHoverIconId, Drawable icon) {
        if (view == null || icon == null) {
            return;
        }
        try {
            if (ComposerUtil.isSemDevice()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    if (icon instanceof BitmapDrawable) {
                        // A hotspot of 0,0 puts the pointer's click point at the bitmap's top-left
                        // corner.
                        view.semSetPointerIcon(viewHoverIconId, PointerIcon.create(((BitmapDrawable) icon).getBitmap(), 0.0f, 0.0f));
                    } else if (icon instanceof SemPathRenderingDrawable) {
                        view.semSetPointerIcon(viewHoverIconId, PointerIcon.create(((SemPathRenderingDrawable) icon).getBitmap(), 0.0f, 0.0f));
                    }
                }
                // Returning here keeps SEM devices below API 24 from falling through to the
                // reflective path.
                return;
            }
            // Non-SEM route: looks up a static setIcon(int, Drawable), which is why the receiver
            // passed to invoke is null.
            Class.forName("android.view.PointerIcon").getMethod("setIcon", new Class[]{Integer.TYPE, Drawable.class}).invoke(null, new Object[]{Integer.valueOf(viewHoverIconId), icon});
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "checkValidity() : fail to find PointerIcon (NoSuchMethodException)");
        } catch (IllegalAccessException e2) {
            Log.e(TAG, "checkValidity() : fail to find PointerIcon (IllegalAccessException)");
        } catch (IllegalArgumentException e3) {
            Log.e(TAG, "checkValidity() : fail to find PointerIcon (IllegalArgumentException)");
        } catch (InvocationTargetException e4) {
            Log.e(TAG, "checkValidity() : fail to find PointerIcon (InvocationTargetException)");
        } catch (ClassNotFoundException e5) {
            Log.e(TAG, "checkValidity() : fail to find PointerIcon (ClassNotFoundException)");
        }
    }
}
