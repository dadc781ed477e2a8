/*
 * Builds the background-color setting popup: it puts a grid of color items inside the popup frame
 * and sets its title and close button. Close-button clicks and color selections are passed on to
 * listeners the caller registers. Each callback reads its listener field when the event fires, so
 * a listener can be set, replaced or cleared at any time after construction. The popup starts
 * hidden.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.sdk.pen.settingui.bgcolor.SpenBgColorLayout;
import com.samsung.android.spen.R;

import java.util.List;

public class SpenSettingBgColorLayout extends SpenPopupLayout {
    public static final int MAX_BG_COLOR = 6;
    private final String TAG;
    private SpenBgColorLayout mBgColorLayout;
    OnButtonClickListener mButtonClickListener;
    OnItemSelectedListener mItemSelectedListener;

    /**
     * Stored, not invoked here; a null listener makes later selections silent.
     */
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setOnCloseListener(OnButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public SpenSettingBgColorLayout(Context context, List<Integer> colorList, List<String> nameList) {
        super(context);
        TAG = "SpenSettingBgColorLayout";
        initView(context, colorList, nameList);
        // Starts hidden, so the caller must make it visible to show the popup.
        setVisibility(GONE);
    }

    @Deprecated
    public SpenSettingBgColorLayout(Context context, List<Integer> colorList) {
        this(context, colorList, null);
    }

    /**
     * The constructor always creates the inner layout, so this returns true after construction.
     * The index is passed through without a range check.
     */
    public boolean setSelectBgIndex(int index) {
        boolean result = false;
        if (mBgColorLayout != null) {
            mBgColorLayout.setSelectBgIndex(index);
            result = true;
        }
        return result;
    }

    private void initView(Context context, List<Integer> colorList, List<String> nameList) {
        setCloseButtonInfo(new OnClickListener() {
            public void onClick(View view) {
                // With no close listener registered, the click does nothing, and the popup does
                // not hide itself.
                if (SpenSettingBgColorLayout.this.mButtonClickListener != null) {
                    SpenSettingBgColorLayout.this.mButtonClickListener.onCloseButtonClick();
                }
            }
        });
        setTitleText(R.string.pen_string_bg_color_setting);
        mBgColorLayout = new SpenBgColorLayout(context, colorList, nameList);
        // WRAP_CONTENT in both directions, so the popup sizes itself to the color grid.
        android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The margin comes from a dimension resource in pixels.
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.setting_bg_color_content_bottom_margin);
        setContentView(mBgColorLayout, params);
        // Forward selections from the inner color layout to this popup's listener
        mBgColorLayout.setOnItemSelectListener(new com.samsung.android.sdk.pen.settingui.bgcolor.SpenBgColorLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The position is the inner layout's index, forwarded unchanged.
                if (SpenSettingBgColorLayout.this.mItemSelectedListener != null) {
                    SpenSettingBgColorLayout.this.mItemSelectedListener.onItemSelected(position);
                }
            }
        });
    }

    public interface OnButtonClickListener {
        public void onCloseButtonClick();
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }
}
