/*
 * Plays a short pulse on an image view for a favorite toggle. It shows the "on" drawable, scales
 * the view up to 1.2x around its centre over 167 ms, scales it back to 1x over 300 ms, and then
 * swaps in the "off" drawable. The target and the off resource are kept in fields so the end
 * listener can read them, and each new call overwrites them. close() clears the image helper, so
 * setFavoriteAnimation must only be called before close().
 */
package com.samsung.android.sdk.pen.settingui.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.samsung.android.sdk.pen.util.SPenUtilImage;

public class SpenSettingUtilAnimation {
    int mFavoriteOffResId;
    ImageView mFavoriteTarget;
    private Context mContext;
    SPenUtilImage mUtilImage;

    public SpenSettingUtilAnimation(Context context) {
        this.mContext = context;
        this.mUtilImage = new SPenUtilImage(context, null, 1.0f);
    }

    public void close() {
        if (this.mUtilImage != null) {
            this.mUtilImage.close();
            this.mUtilImage = null;
        }
        this.mContext = null;
    }

    public void setFavoriteAnimation(ImageView aTarget, int aOffResId, int aOnResId) {
        if (aTarget != null) {
            this.mFavoriteOffResId = aOffResId;
            this.mFavoriteTarget = aTarget;
            this.mUtilImage.setSprImageViewDrawable(aTarget, aOnResId);
            // Measuring with unspecified specs gives the view's wanted size even before layout, so
            // the pivot is its centre; a 48x48 view pivots at (24, 24).
            aTarget.measure(0, 0);
            Animation growAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ((float) aTarget.getMeasuredWidth()) / 2.0f, ((float) aTarget.getMeasuredHeight()) / 2.0f);
            growAnimation.setDuration(167);
            growAnimation.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.4f, 1.0f));
            Animation shrinkAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, ((float) aTarget.getMeasuredWidth()) / 2.0f, ((float) aTarget.getMeasuredHeight()) / 2.0f);
            // The offset equals the grow duration, so the shrink starts exactly when the grow
            // ends, giving 467 ms in total.
            shrinkAnimation.setStartOffset(167);
            shrinkAnimation.setDuration(300);
            shrinkAnimation.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.2f, 1.0f));
            shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Reads the fields and not the arguments, so if another call came in during
                    // the 467 ms, the latest target gets the latest off image.
                    SpenSettingUtilAnimation.this.mUtilImage.setSprImageViewDrawable(SpenSettingUtilAnimation.this.mFavoriteTarget, SpenSettingUtilAnimation.this.mFavoriteOffResId);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            AnimationSet anim = new AnimationSet(true);
            anim.addAnimation(growAnimation);
            anim.addAnimation(shrinkAnimation);
            aTarget.startAnimation(anim);
        }
    }
}
