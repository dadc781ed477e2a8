/*
 * Bridges an Android view's display state to a native context identified by a long handle. The
 * constructor creates the handle from system screen metrics, pushes density, layout direction,
 * desktop mode and system font path, and starts an orientation listener that forwards display
 * rotation. Each setter calls native code only while the handle is nonzero, so calls made before a
 * handle exists or after close do nothing. Registered as component callbacks on the activity, it
 * refreshes density and layout direction on configuration changes; close undoes the registration,
 * the listener and the handle, in that order.
 */
package com.samsung.android.sdk.composer.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.desktopmode.SemDesktopModeManager;

public class SpenContext implements ComponentCallbacks {
    /**
     * Same values as View.LAYOUT_DIRECTION_*. Configuration.getLayoutDirection, used below, yields
     * only LTR or RTL.
     */
    public static final int LAYOUT_DIRECTION_INHERIT = 2;
    public static final int LAYOUT_DIRECTION_LOCALE = 3;
    public static final int LAYOUT_DIRECTION_LTR = 0;
    public static final int LAYOUT_DIRECTION_RTL = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_EDIT_WRITING = 6;
    public static final int MODE_NONE = 0;
    public static final int MODE_VIEW = 1;
    /**
     * Same values as the Surface rotation constants returned by Display.getRotation, so a display
     * rotated 90 degrees sends 1.
     */
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_270 = 3;
    public static final int ORIENTATION_90 = 1;
    private static final String TAG = "SpenContext";
    private Activity mActivity = null;
    private OrientationEventListener mOrientationListener = null;
    View mParent = null;
    /**
     * Native handle from Native_init. A value of 0 means no handle exists, either because mParent
     * was null at construction or because close has run.
     */
    long nativeContext = 0;

    private static native void Native_finalize(long j);

    private static native int Native_getMode(long j);

    private static native long Native_init(int i, int i2, float f);

    private static native void Native_setDensity(long j, float f, float f2);

    private static native void Native_setDesktopMode(long j, boolean z);

    private static native void Native_setHighlightText(long j, String str);

    private static native void Native_setLayoutDirection(long j, int i);

    private static native void Native_setMode(long j, int i);

    private static native void Native_setScreenOrientation(long j, int i);

    private static native void Native_setScreenSize(long j, int i, int i2);

    private static native void Native_setSystemFontPath(long j, String str);

    private static native void Native_setWindowFocus(long j, boolean z);

    public SpenContext(View parent, Activity activity) {
        this.mParent = parent;
        this.mActivity = activity;
        init();
    }

    /**
     * With a null parent, no handle is created and no listener or callbacks are registered, so
     * every later call does nothing.
     */
    private void init() {
        if (this.mParent != null) {
            DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
            // Screen size and the initial density come from system-wide display metrics; the
            // densities pushed below come from the parent view's resources.
            this.nativeContext = Native_init(screen.widthPixels, screen.heightPixels, screen.density);
            Resources resources = this.mParent.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Must follow Native_init, because every setter is a no-op until nativeContext is
            // nonzero.
            setDensity(metrics.density, metrics.scaledDensity);
            setLayoutDirection(config.getLayoutDirection());
            setDesktopMode(isDesktopMode());
            setSystemFontPath(getSystemFontPath());
            // Forwards the current display rotation to the native context
            this.mOrientationListener = new OrientationEventListener(this.mParent.getContext()) {
                // The sensor angle in orientation is ignored; the current display rotation is read
                // instead. The handle check makes callbacks arriving after close do nothing.
                public void onOrientationChanged(int orientation) {
                    if (SpenContext.this.nativeContext != 0 && SpenContext.this.mParent != null) {
                        // "window" is the value of Context.WINDOW_SERVICE.
                        Display display = ((WindowManager) SpenContext.this.mParent.getContext().getSystemService("window")).getDefaultDisplay();
                        SpenContext.this.setScreenOrientation(display.getRotation());
                    }
                }
            };
            // Called directly so native code gets the current rotation now rather than at the
            // first sensor event; the 0 argument is ignored.
            this.mOrientationListener.onOrientationChanged(0);
            this.mOrientationListener.enable();
            if (this.mActivity != null) {
                this.mActivity.registerComponentCallbacks(this);
            }
        }
    }

    /**
     * Each resource is cleared after it is released, so a second call does no native work and
     * touches no listener.
     */
    @TargetApi(19)
    public void close() {
        if (this.mActivity != null) {
            this.mActivity.unregisterComponentCallbacks(this);
        }
        if (this.mOrientationListener != null) {
            this.mOrientationListener.disable();
            this.mOrientationListener = null;
        }
        if (this.nativeContext != 0) {
            Native_finalize(this.nativeContext);
            this.nativeContext = 0;
        }
    }

    public void setScreenSize(int width, int height) {
        if (this.nativeContext != 0) {
            Native_setScreenSize(this.nativeContext, width, height);
        }
    }

    public void setDensity(float dpi, float sdpi) {
        if (this.nativeContext != 0) {
            Native_setDensity(this.nativeContext, dpi, sdpi);
        }
    }

    public void setLayoutDirection(int direction) {
        if (this.nativeContext != 0) {
            Native_setLayoutDirection(this.nativeContext, direction);
        }
    }

    public void setMode(int mode) {
        if (this.nativeContext != 0) {
            Native_setMode(this.nativeContext, mode);
        }
    }

    public void setScreenOrientation(int orientation) {
        if (this.nativeContext != 0) {
            Native_setScreenOrientation(this.nativeContext, orientation);
        }
    }

    public void setHighlightText(String ranges) {
        if (this.nativeContext != 0) {
            Native_setHighlightText(this.nativeContext, ranges);
        }
    }

    public void setSystemFontPath(String path) {
        if (this.nativeContext != 0) {
            Native_setSystemFontPath(this.nativeContext, path);
        }
    }

    public void setDesktopMode(boolean desktopMode) {
        if (this.nativeContext != 0) {
            Native_setDesktopMode(this.nativeContext, desktopMode);
        }
    }

    public void setWindowFocus(boolean focused) {
        if (this.nativeContext != 0) {
            Native_setWindowFocus(this.nativeContext, focused);
        }
    }

    /**
     * Returns 0, equal to MODE_NONE, when no handle exists.
     */
    public int getMode() {
        if (this.nativeContext != 0) {
            return Native_getMode(this.nativeContext);
        }
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.mParent != null) {
            Resources resources = this.mParent.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            setDensity(metrics.density, metrics.scaledDensity);
            setLayoutDirection(resources.getConfiguration().getLayoutDirection());
        }
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Below API 24, this returns false without querying SemDesktopModeManager.
     */
    public static boolean isDesktopMode() {
        if (Build.VERSION.SDK_INT >= 24) {
            return SemDesktopModeManager.isDesktopMode();
        }
        return false;
    }

    /**
     * SEM devices ask Typeface directly; other devices call getFontPathFlipFont through
     * reflection. Any exception is printed and null is returned, and init passes that null on to
     * setSystemFontPath.
     */
    private String getSystemFontPath() {
        try {
            if (ComposerUtil.isSemDevice()) {
                return Typeface.semGetFontPathOfCurrentFontStyle(this.mParent.getContext(), 1);
            }
            Class typeFaceClass = Class.forName("android.graphics.Typeface");
            return (String) typeFaceClass.getDeclaredMethod("getFontPathFlipFont", new Class[]{Context.class, Integer.TYPE}).invoke(null, new Object[]{this.mParent.getContext(), Integer.valueOf(1)});
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
