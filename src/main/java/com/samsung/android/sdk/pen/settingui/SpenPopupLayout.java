package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.android.sdk.pen.settingui.common.SpenTitleLayout;
import com.samsung.android.spen.R;

/**
 * Base of the setting popups: a title row with a close button over a body that holds the
 * popup's content (the body's first child).
 */
public class SpenPopupLayout extends LinearLayout {

    /**
     * Interface definition for a callback to be invoked when the popup appears or disappears.
     */
    public interface ViewListener {
        void onVisibilityChanged(int visibility);
    }

    private final SpenTitleLayout mTitleLayout;
    private final FrameLayout mBodyLayout;
    private ViewListener mViewListener;
    private boolean mAnimate;

    public SpenPopupLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.spen_common_setting_bg);
        inflate(context, R.layout.setting_popup_layout, this);
        mTitleLayout = (SpenTitleLayout) findViewById(R.id.popup_title);
        mBodyLayout = (FrameLayout) findViewById(R.id.popup_body);
    }

    public void setContentView(View view) {
        setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mBodyLayout.removeAllViews();
        mBodyLayout.addView(view, params);
    }

    public void setTitleText(CharSequence text) {
        mTitleLayout.setTitleText(text);
    }

    public void setTitleText(int resId) {
        mTitleLayout.setTitleText(resId);
    }

    public void setCloseButtonInfo(View.OnClickListener listener) {
        mTitleLayout.setOnCloseClickListener(listener);
    }

    public void setCloseButtonVisibility(int visibility) {
        mTitleLayout.findViewById(R.id.text_close).setVisibility(visibility);
    }

    /**
     * Whether hideAnimation fades the popup out or hides it at once.
     */
    public void setAnimation(boolean animate) {
        mAnimate = animate;
    }

    public void hideAnimation() {
        if (!mAnimate) {
            setVisibility(GONE);
            return;
        }
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                setAlpha(1f);
            }
        });
    }

    /**
     * @param listener the listener, or null to remove it
     */
    public void setVisibilityChangedListener(ViewListener listener) {
        mViewListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && mViewListener != null) {
            mViewListener.onVisibilityChanged(visibility);
        }
    }

    public void close() {
        mTitleLayout.close();
        mViewListener = null;
    }
}
