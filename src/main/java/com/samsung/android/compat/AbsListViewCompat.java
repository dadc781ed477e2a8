/*
 * Turns the list view's go-to-top control on or off across the platform modes chosen by
 * VendorModeConfig. Old mode first tries a two-argument vendor method by plain reflection and
 * falls back to a one-argument form. New mode calls a differently named method, and only when the
 * platform's SDL_INT is high enough. Any other mode delegates to the core compat class of the same
 * name.
 */
package com.samsung.android.compat;

import android.os.Build;
import android.widget.AbsListView;

import com.samsung.android.compat.reflect.VendorMembers;

import java.lang.reflect.InvocationTargetException;

public final class AbsListViewCompat {
    private static final String absListViewName;

    static {
        absListViewName = AbsListView.class.getName();
    }

    public static void setGoToTopEnabled(AbsListView absListView, boolean isEnabled) {
        if (VendorModeConfig.isOldDevice()) {
            try {
                // Passes 0 as the int argument; returning here skips the one-argument fallback
                // below.
                AbsListView.class.getDeclaredMethod("semSetGoToTopEnabled", new Class[]{Boolean.TYPE, Integer.TYPE}).invoke(absListView, new Object[]{Boolean.valueOf(isEnabled), Integer.valueOf(0)});
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Reached only after one of the three caught exceptions, so the one-argument variant
            // is a second attempt.
            VendorMembers.invoke(AbsListView.class, absListView, "semSetGoToTopEnabled", new Class[]{Boolean.TYPE}, isEnabled);
        } else if (VendorModeConfig.isNewDevice()) {
            // SDL_INT is the vendor's platform version field of Build.VERSION.
            Object sdlInt = VendorMembers.field(Build.VERSION.class, null, "SDL_INT");
            // A missing or non-Integer SDL_INT, or a value below 2302, leaves the list view
            // unchanged.
            if (sdlInt instanceof Integer && (Integer) sdlInt >= 2302) {
                VendorMembers.invoke(AbsListView.class, absListView, "semEnableGoToTop", new Class[]{Boolean.TYPE}, isEnabled);
            }
        } else {
            com.samsung.android.compat.core.AbsListViewCompat.setGoToTopEnabled(absListView, isEnabled);
        }
    }
}
