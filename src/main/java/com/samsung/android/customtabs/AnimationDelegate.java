/*
 * Animates a custom tabs layout between hidden, toolbar-only and full height inside the decor
 * view. Each public animation first recomputes the full height into mCustomTabsLayoutHeight and
 * then passes start and end heights to startAnimator. On every frame, startAnimator sets the
 * layout's height and shifts it down by the unused space, so its bottom edge stays fixed while it
 * grows or shrinks. The frame callback divides by mCustomTabsLayoutHeight, so that field must be
 * set before any animator starts.
 */
package com.samsung.android.customtabs;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.samsung.android.webview.o;

/**
 * This controller is responsible for animations.
 */

class AnimationDelegate {

    final FrameLayout mCustomTabsLayout;
    final CustomTabsToolbar mToolbar;
    final View mDividerTop;
    /**
     * Full height the layout grows toward. Set at the start of each public animation and read on
     * every frame for alpha and translation.
     */
    int mCustomTabsLayoutHeight;

    private final ViewGroup mDecorView;

    /**
     * Held so that starting a new animation can cancel one that is still running.
     */
    private ValueAnimator mAnimator;

    AnimationDelegate(FrameLayout customTabsLayout, ViewGroup decorView) {
        mCustomTabsLayout = customTabsLayout;
        mDecorView = decorView;
        mToolbar = (CustomTabsToolbar) mCustomTabsLayout.findViewById(o.toolbar);
        mDividerTop = mCustomTabsLayout.findViewById(o.custom_tab_divider_top);
    }

    /**
     * Space left for the layout: the decor view's visible height minus the layout's vertical
     * margins, e.g. 2000 - 100 - 50 = 1850. The cast requires the layout to sit in a FrameLayout.
     */
    private int getmCustomTabsLayoutHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCustomTabsLayout.getLayoutParams();
        int topMargin = params.topMargin;
        int bottomMargin = params.bottomMargin;
        Rect rect = new Rect();
        mDecorView.getGlobalVisibleRect(rect);
        return rect.height() - topMargin - bottomMargin;
    }

    public void openAnimation(final AnimationListener listener) {
        mCustomTabsLayoutHeight = getmCustomTabsLayoutHeight();
        // Translation equals the full height only when the last frame had height 0, so a closed
        // layout starts from 0. Otherwise the animation starts from the current height, e.g. the
        // toolbar height after minimizing.
        int fromPos = mCustomTabsLayout.getTranslationY() == mCustomTabsLayoutHeight ? 0 : mCustomTabsLayout.getHeight();
        int toPos = mCustomTabsLayoutHeight;
        startAnimator(fromPos, toPos, new AnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }

    public void minimizeAnimation() {
        mCustomTabsLayoutHeight = getmCustomTabsLayoutHeight();
        int fromPos = mCustomTabsLayout.getHeight();
        // Minimized height is the toolbar's own height, so only the toolbar stays visible.
        int toPos = mToolbar.getHeight();
        startAnimator(fromPos, toPos, new AnimationListener() {
            @Override
            public void onAnimationEnd() {
                // The divider appears only once the layout has reached toolbar height.
                mDividerTop.setVisibility(View.VISIBLE);
            }
        });
    }

    public void closeAnimation() {
        mCustomTabsLayoutHeight = getmCustomTabsLayoutHeight();
        int fromPos = mCustomTabsLayout.getHeight();
        int toPos = 0;
        // Shrinks to zero height with no end callback.
        startAnimator(fromPos, toPos, null);
    }

    private void startAnimator(int from, final int to, final AnimationListener listener) {
        // Made visible first, so the growing height is actually drawn.
        mCustomTabsLayout.setVisibility(View.VISIBLE);
        // Prevents two animators from writing the layout height at the same time.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        mAnimator = valueAnimator;
        // Both branches use the same easing curve with control points (0.33, 0) and (0.1, 1).
        // PathInterpolator is used on API 21 and up, a_2 below that.
        valueAnimator.setInterpolator(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new PathInterpolator(0.33f, 0f, 0.1f, 1f) :
                new a_2(0.33f, 0f, 0.1f, 1f));
        valueAnimator.setDuration(500); // milliseconds
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Options fade in with the height ratio but stay hidden below half height. With a
                // full height of 1800, a value of 600 gives 0 and a value of 1350 gives 0.75.
                float alphaValue = (float) value / mCustomTabsLayoutHeight;
                if (value < mCustomTabsLayoutHeight / 2) {
                    alphaValue = 0.0f;
                }
                mToolbar.setOptionsAlpha(alphaValue);
                ViewGroup.LayoutParams params = mCustomTabsLayout.getLayoutParams();
                params.height = value;
                mCustomTabsLayout.setLayoutParams(params);
                // Keeps the bottom edge in place, e.g. a height of 600 out of 1800 is shifted down
                // by 1200.
                mCustomTabsLayout.setTranslationY(mCustomTabsLayoutHeight - value);
                // The listener fires only on a frame that reports exactly the target, so a
                // cancelled animation never calls it.
                if (value == to && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        valueAnimator.start();
    }

    interface AnimationListener {
        void onAnimationEnd();
    }
}
