/*
 * A TextView that puts on a rounded, filled background with fixed padding when enabled and the
 * system setting "show_button_background" is non-zero. In every other case it puts back the
 * background and padding it had before. The setting is read only when setButtonShapeEnabled is
 * called, so a change to it takes effect on the next call.
 */
package com.samsung.android.sdk.pen.settingui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.spen.R;

/**
 * A text button that draws a button shape behind its text when the system's
 * "show_button_background" setting is on and the shape is enabled.
 */
public class SpenShowButtonShapeText extends TextView {

    private Drawable mOriginalBackground;
    private int[] mOriginalPadding;

    public SpenShowButtonShapeText(Context context) {
        super(context);
    }

    public SpenShowButtonShapeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonShapeEnabled(boolean enabled) {
        if (enabled && Settings.System.getInt(getContext().getContentResolver(), "show_button_background", 0) != 0) {
            // The original look is saved only on the first switch-on. Later calls would otherwise
            // save the shape itself as the "original".
            if (mOriginalPadding == null) {
                mOriginalBackground = getBackground();
                mOriginalPadding = new int[] {getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(getResources().getDimension(R.dimen.setting_show_button_radius));
            shape.setColor(getResources().getColor(R.color.setting_pressed_color, null));
            setBackground(shape);
            int side = getResources().getDimensionPixelSize(R.dimen.setting_show_button_left_right);
            setPadding(side, getResources().getDimensionPixelSize(R.dimen.setting_show_button_top), side,
                    getResources().getDimensionPixelSize(R.dimen.setting_show_button_bottom));
        } else if (mOriginalPadding != null) {
            setBackground(mOriginalBackground);
            setPadding(mOriginalPadding[0], mOriginalPadding[1], mOriginalPadding[2], mOriginalPadding[3]);
            // Cleared so that the next switch-on saves the look as it is at that moment.
            mOriginalBackground = null;
            mOriginalPadding = null;
        }
    }
}
