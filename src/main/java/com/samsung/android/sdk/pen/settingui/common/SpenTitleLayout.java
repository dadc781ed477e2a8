/*
 * Builds the title bar of a pen settings panel by inflating a title text and a close button into
 * this RelativeLayout, then styling both. Both constructors run the same inflate-then-bind step,
 * so the title setters work right after construction. A click on the close button goes to whatever
 * listener setOnCloseClickListener stored, with the button as the clicked view. close() clears
 * that listener, so later clicks do nothing.
 */
package com.samsung.android.sdk.pen.settingui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtilText;
import com.samsung.android.spen.R;

public class SpenTitleLayout extends RelativeLayout {
    SpenShowButtonShapeText mCloseButton;
    /**
     * May be null; the internal click handler checks it before forwarding.
     */
    OnClickListener mCloseClickListener;
    private TextView mTitleView;

    public SpenTitleLayout(Context context) {
        super(context);
        construct(context);
    }

    public SpenTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    /**
     * Only the listener is dropped; the button stays clickable but its clicks are ignored.
     */
    public void close() {
        this.mCloseClickListener = null;
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        this.mCloseClickListener = listener;
    }

    public void setTitleText(CharSequence title) {
        if (this.mTitleView != null) {
            this.mTitleView.setText(title);
            this.mTitleView.setContentDescription(title);
        }
    }

    public void setTitleText(int strIndex) {
        if (this.mTitleView != null) {
            this.mTitleView.setText(strIndex);
            // setText takes the resource id directly, but the content description needs the
            // resolved string, so the same text is read aloud.
            this.mTitleView.setContentDescription(getResources().getString(strIndex));
        }
    }

    public int getCloseButtonId() {
        // Returns 0 when no close button was found.
        return this.mCloseButton != null ? this.mCloseButton.getId() : 0;
    }

    /**
     * Relies on mCloseButton having been bound by initView during construction.
     */
    public void setCloseButtonFocus() {
        this.mCloseButton.setFocusable(true);
        this.mCloseButton.requestFocus();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.mTitleView != null) {
            // Gravity is set again on every layout pass rather than once.
            this.mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            this.mTitleView.invalidate();
        }
        if (this.mCloseButton != null) {
            this.mCloseButton.setGravity(Gravity.CENTER_VERTICAL);
            this.mCloseButton.invalidate();
        }
    }

    private void construct(Context context) {
        // Inflation must come before initView, because findViewById only finds children that
        // inflation has added to this layout.
        inflate(getContext(), R.layout.setting_title_layout, this);
        initView(context);
    }

    private void initView(Context context) {
        this.mTitleView = (TextView) findViewById(R.id.text_title);
        this.mCloseButton = (SpenShowButtonShapeText) findViewById(R.id.text_close);
        // Joins the "close" and "button" strings with a comma for the spoken description.
        this.mCloseButton.setContentDescription(getResources().getString(R.string.pen_string_close) + "," + getResources().getString(R.string.pen_string_button));
        this.mCloseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (SpenTitleLayout.this.mCloseClickListener != null) {
                    // Passes the close button, not this layout, as the clicked view.
                    SpenTitleLayout.this.mCloseClickListener.onClick(SpenTitleLayout.this.mCloseButton);
                }
            }
        });
        // Always passes true, so the Roboto-Medium typeface is always applied.
        setFontAttributes(context, true);
        this.mCloseButton.setButtonShapeEnabled(true);
    }

    private void setFontAttributes(Context context, boolean bIsRoboto) {
        if (bIsRoboto) {
            SpenSettingUtilText.setTypeFace(context, "/system/fonts/Roboto-Medium.ttf", this.mTitleView);
            SpenSettingUtilText.setTypeFace(context, "/system/fonts/Roboto-Medium.ttf", this.mCloseButton);
        }
        // The title gets 17.0 and the close button 16.0 as base sizes for applyUpToLargeLevel.
        SpenSettingUtilText.applyUpToLargeLevel(context, 17.0f, this.mTitleView);
        SpenSettingUtilText.applyUpToLargeLevel(context, 16.0f, this.mCloseButton);
    }
}
