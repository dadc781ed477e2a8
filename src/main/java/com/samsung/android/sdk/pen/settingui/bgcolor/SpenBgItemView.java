/*
 * Draws one background color swatch, made of a color area and a check icon inflated from a layout.
 * setColor fills the area. setSelected swaps the item's background drawable, shows or hides the
 * icon, and can play a pop-in animation on it.
 */
package com.samsung.android.sdk.pen.settingui.bgcolor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.spen.R;

public class SpenBgItemView extends FrameLayout {
    private static final String TAG = "SpenBgItemView";
    private View mColorView;
    private View mSelectView;

    public SpenBgItemView(Context context) {
        super(context);
        construct(context);
    }

    public SpenBgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    private void construct(Context context) {
        inflate(getContext(), R.layout.setting_bgcolor_view, this);
        mColorView = findViewById(R.id.bg_color);
        mSelectView = findViewById(R.id.select_icon);
        // The check icon's drawable is applied once here, and selection later only toggles its
        // visibility.
        new SPenUtilImage(context, "", 1.0f).setSprViewBackground(mSelectView, R.drawable.note_handwriting_setting_color_checked);
    }

    private void colorSelectAnimation(View view) {
        if (view != null) {
            // Measuring with unspecified specs gives a measured width even before layout, and both
            // pivot coordinates use half of that width.
            view.measure(0, 0);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, view.getMeasuredWidth() / 2.0f, view.getMeasuredWidth() / 2.0f);
            scaleAnimation.setDuration(300);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            // The second y control point is above 1, so the scale overshoots past full size before
            // it settles.
            PathInterpolator pathInterpolator = new PathInterpolator(0.09f, 0.91f, 0.46f, 1.34f);
            scaleAnimation.setInterpolator(pathInterpolator);
            // With sharing off, the path interpolator applies only to the scale, and the fade
            // finishes at 200 ms, before the 300 ms scale ends.
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            view.startAnimation(animationSet);
        }
    }

    public void setColor(int color, String str) {
        if (mColorView != null) {
            mColorView.setBackgroundColor(color);
        }
        // On a black background the check mark is tinted white
        if (color == Color.BLACK) {
            int white = Color.parseColor("#FFFFFF");
            // The second, empty state set matches every state, so the icon is white whether
            // pressed or not; other colors leave the tint unchanged.
            ColorStateList csl = new ColorStateList(new int[][]
                {{android.R.attr.state_pressed}, new int[0]}, new int[]
                {white, white});
            mSelectView.setBackgroundTintList(csl);
        }
    }


    public void setSelected(boolean selected) {
        // The plain View call goes through the two-argument form so the background and icon stay
        // in step, without animation.
        setSelected(selected, false);
    }

    public void setSelected(boolean selected, boolean animation) {
        boolean isSelected = isSelected();
        super.setSelected(selected);
        if (selected) {
            setBackgroundResource(R.drawable.setting_bgcolor_item_selected);
            mSelectView.setVisibility(View.VISIBLE);
        } else {
            setBackgroundResource(R.drawable.setting_bgcolor_item);
            mSelectView.setVisibility(View.GONE);
        }
        // Only selecting with animation plays the pop-in; deselecting switches at once.
        if ((selected == true) && (animation == true)) {
            colorSelectAnimation(mSelectView);
        }
    }

}
