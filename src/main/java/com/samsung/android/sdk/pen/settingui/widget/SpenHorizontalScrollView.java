package com.samsung.android.sdk.pen.settingui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that gives its left and right edge glows the device-default look through
 * reflection on API 26 and later.
 */
public class SpenHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "SpenHorizontalScrollView";
    /**
     * Static, so it is already set when the View constructor calls setOverScrollMode before this
     * subclass's instance fields exist.
     */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * Construct the SpenHorizontalScrollView
     *
     * @param context
     * Derived from Context
     */
    public SpenHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Construct the SpenHorizontalScrollView
     *
     * @param context
     * Derived from Context
     * @param attrs
     * An inflated XML attribute.
     */
    public SpenHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Construct the SpenHorizontalScrollView
     *
     * @param context
     * Derived from Context
     * @param attrs
     * An inflated XML attribute.
     * @param defStyle
     * The default style to apply to this HorizontalScrollView.
     * If 0, no style will be applied (beyond what is included in the
     * theme). This may either be an attribute resource, whose value will
     * be retrieved from the current theme, or an explicit style resource.
     */
    public SpenHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Construct the SpenHorizontalScrollView
     *
     * @param context
     * Derived from Context
     * @param attrs
     * An inflated XML attribute.
     * @param defStyle
     * The default style to apply to this HorizontalScrollView.
     * If 0, no style will be applied (beyond what is included in the
     * theme). This may either be an attribute resource, whose value will
     * be retrieved from the current theme, or an explicit style resource.
     * @param defStyleRes
     * A resource identifier of a style resource that supplies default
     * values for the view, used only if defStyle is 0 or can not be found
     * in the theme. Use 0 for no default.
     */
    public SpenHorizontalScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void setOverScrollMode(int mode) {
        // The framework handles the mode first, so the glow fields read by reflection match the
        // new mode.
        super.setOverScrollMode(mode);
        // Below O, and with OVER_SCROLL_NEVER, the glows keep their stock look. A failed patch
        // only logs, and its result is ignored here.
        if (SDK_VERSION >= Build.VERSION_CODES.O) {
            if (mode != View.OVER_SCROLL_NEVER) {
                setEffect("mEdgeGlowLeft");
                setEffect("mEdgeGlowRight");
            }
        }
    }

    /**
     * The field name must be declared directly on HorizontalScrollView, since the lookup uses that
     * class.
     */
    private boolean setEffect(String name) {
        return SpenEdgeEffect.setEffect(this, "android.widget.HorizontalScrollView", name);
    }
}
