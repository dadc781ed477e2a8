package com.samsung.android.compat;

import android.os.Build;
import android.widget.AbsListView;

import java.lang.reflect.InvocationTargetException;

public final class AbsListViewCompat {
    private static final String absListViewName;

    static {
        absListViewName = AbsListView.class.getName();
    }

    /**
     * Picks one go-to-top call by device mode: reflection on old devices, a version-gated call on
     * new ones, and the platform compat helper otherwise.
     */
    public static void setGoToTopEnabled(AbsListView absListView, boolean isEnabled) {
        if (VendorModeConfig.isOldDevice()) {
            try {
                // The reflective lookup returns right away on success. If lookup or invocation
                // throws, the trace is printed and the direct call below runs.
                AbsListView.class.getDeclaredMethod("semSetGoToTopEnabled", new Class[]{Boolean.TYPE, Integer.TYPE}).invoke(absListView, new Object[]{Boolean.valueOf(true), Integer.valueOf(0)});
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            absListView.semSetGoToTopEnabled(true);
        } else if (VendorModeConfig.isNewDevice()) {
            if (Build.VERSION.SDL_INT >= 2302) {
                absListView.semEnableGoToTop(true);
            }
        } else {
            com.samsung.android.platform.compat.core.AbsListViewCompat.setGoToTopEnabled(absListView, true);
        }
    }
}
