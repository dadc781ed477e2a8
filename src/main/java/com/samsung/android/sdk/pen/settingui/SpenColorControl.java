/*
 * Ties a palette view to three sub views and keeps one current colour, mCurrentHsv, that all of
 * them write. setColorInformation must come first: it builds the SpenPaletteViewControl and wires
 * its colour and button callbacks, and the button callbacks open the picker, eyedropper or setting
 * view starting from the current colour. Each show method first calls hide, so opening one sub
 * view closes the other, and every open or close is reported through notifyBefore and then
 * notifyChanged. Colours from the palette, picker or eyedropper are copied into mCurrentHsv and
 * passed to the colour listener; picker colours also enter the recent list.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorLayout;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorSettingPopup;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenPaletteViewControl;
import com.samsung.android.sdk.pen.settingui.colorpicker.SpenColorPickerPopup;
import com.samsung.android.sdk.pen.settingui.colorpicker.SpenHSVColor;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenColorSettingInfo;
import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour part of the pen settings: the palette of a SpenColorLayout and the three sub views it
 * opens, the colour picker, the eyedropper and the colour setting. At most one sub view is open.
 * Colours chosen in any of them go to the OnColorChangeListener.
 */
class SpenColorControl {

    /**
     * Names the sub view in OnSubViewStateChangeListener calls and picks the branch in isVisible.
     */
    enum SubView {
        PICKER, EYEDROPPER, SETTING
    }

    /**
     * Receives each colour chosen in the palette, picker or eyedropper; the palette path passes a
     * packed colorUIInfo, and the picker and eyedropper paths pass 0.
     */
    interface OnColorChangeListener {
        /**
         * @param colorUIInfo where the colour was chosen: a palette colour type, or 0
         * @param newColor    the colour's hue, saturation and value
         */
        void onColorChanged(int colorUIInfo, float[] newColor);
    }

    /**
     * For each open or close, onVisibilityChangeBefore is called just before onVisibilityChanged
     * for the same change; on opening, it comes before the view is created.
     */
    interface OnSubViewStateChangeListener {
        void onVisibilityChangeBefore(SubView subview, boolean isEnter);

        /**
         * @param isUserManaged whether the user opened or closed the sub view, rather than a call
         */
        void onVisibilityChanged(SubView subview, boolean isEnter, boolean isUserManaged);
    }

    interface ColorPickerModeChangedListener {
        void onViewModeChanged(int viewMode);
    }

    interface OnViewInfoChangedListener {
        void onPaletteChanged(List<Integer> paletteDataList);

        void onRecentColorChanged(List<SpenHSVColor> recentColorList);
    }

    interface OnPaletteActionListener {
        void onPalettePageChanged(int currentPage, int paletteID);
    }

    /**
     * Cap used by addRecentColor; entries past the eighth are dropped.
     */
    private static final int RECENT_COLOR_MAX = 8;

    private final Context mContext;
    private RelativeLayout mParent;
    private SpenPaletteViewControl mPaletteControl;
    private SpenColorSettingInfo mSettingInfo;
    private final List<SpenHSVColor> mRecentColors = new ArrayList<>();
    /**
     * The current colour as hue, saturation and value. The palette callback, the picker, the
     * eyedropper and setColor write it, and it is read as the starting colour when a sub view
     * opens. Callers' arrays are copied into it, never kept.
     */
    private final float[] mCurrentHsv = new float[3];
    /**
     * The last colour given to the eyedropper, kept even while it is closed so that
     * getEyedropperColor can return it.
     */
    private int mEyedropperColor;
    /**
     * SpenSettingPenInfoSelector.PICKER_VIEW_MODE_GRADIENT until set.
     */
    private int mPickerViewMode = 1;
    private SpenColorPickerPopup mPicker;
    private SpenColorSettingPopup mSettingPopup;
    /**
     * The inflated eyedropper view while it sits in mParent, and null otherwise; isVisible treats
     * non-null as shown.
     */
    private View mEyedropper;
    private OnColorChangeListener mColorListener;
    private OnSubViewStateChangeListener mSubViewListener;
    private ColorPickerModeChangedListener mModeListener;
    private OnViewInfoChangedListener mViewInfoListener;
    private OnPaletteActionListener mPaletteListener;
    private SpenColorLogCollector mLogCollector;
    /**
     * Set by hide just before it dismisses a popup. The popup's dismiss listener reads it to
     * report the close as not user-managed, then clears it.
     */
    private boolean mIsDismissByCall;

    SpenColorControl(Context context) {
        mContext = context;
    }

    /**
     * @param parent      where the eyedropper is shown
     * @param paletteList the palette IDs, or null for the first palette alone
     */
    void setColorInformation(RelativeLayout parent, SpenColorLayout colorLayout, SpenColorSettingInfo settingInfo,
            List<Integer> paletteList) {
        // Must run before setColor, setPaletteList, setCurrentPalette, the show methods and close,
        // which use mPaletteControl or mParent. Calling it again replaces the palette control and
        // its callbacks.
        mParent = parent;
        mSettingInfo = settingInfo != null ? settingInfo : new SpenColorSettingInfo();
        mPaletteControl = new SpenPaletteViewControl(mContext, colorLayout.isEyedropperSupported());
        // With no list given, the palette shows only the first swatch, so getSwatchList must hold
        // at least one entry or subList throws.
        mPaletteControl.setPaletteInfo(paletteList != null ? paletteList : mSettingInfo.getSwatchList().subList(0, 1));
        mPaletteControl.setPaletteView(colorLayout.getPaletteView());
        mPaletteControl.setColorChangeListener(new SpenPaletteViewControl.OnColorChangeListener() {
            @Override
            public void onColorChanged(int position, float[] hsv) {
                // Copied so that the shared array does not alias the palette's array.
                System.arraycopy(hsv, 0, mCurrentHsv, 0, 3);
                // Packs the palette ID into bits 8 to 19 beside the type. ID 3 gives 0x300 OR
                // COLOR_TYPE_PALETTE; an ID of 0x1234 shifts to 0x123400, and the mask keeps
                // 0x23400.
                int colorUIInfo = SpenPaletteViewControl.COLOR_TYPE_PALETTE
                        | ((mPaletteControl.getCurrentPaletteID() << 8) & 0xFFF00);
                if (mColorListener != null) {
                    mColorListener.onColorChanged(colorUIInfo, hsv);
                }
            }
        });
        mPaletteControl.setPaletteActionListener(new SpenPaletteViewControl.OnPaletteActionListener() {
            @Override
            public void onButtonClick(int buttonType) {
                if (buttonType == SpenPaletteViewControl.BUTTON_TYPE_PICKER) {
                    // Each sub view starts from the current colour; the eyedropper is reported as
                    // opened by the user.
                    showColorPicker(mCurrentHsv);
                } else if (buttonType == SpenPaletteViewControl.BUTTON_TYPE_EYEDROPPER) {
                    showEyedropper(mCurrentHsv, true);
                } else if (buttonType == SpenPaletteViewControl.BUTTON_TYPE_SETTING) {
                    showColorSetting();
                }
            }

            @Override
            public void onPaletteSwipe(int position, int direction) {
                // Reports the page reached by a swipe together with the palette now shown.
                if (mPaletteListener != null) {
                    mPaletteListener.onPalettePageChanged(position, mPaletteControl.getCurrentPaletteID());
                }
            }
        });
    }

    void setOnColorChangeListener(OnColorChangeListener listener) {
        mColorListener = listener;
    }

    void setOnSubViewStateChangeListener(OnSubViewStateChangeListener listener) {
        mSubViewListener = listener;
    }

    void setColorPickerModeChangedListener(ColorPickerModeChangedListener listener) {
        mModeListener = listener;
    }

    void setViewInfoChangedListener(OnViewInfoChangedListener listener) {
        mViewInfoListener = listener;
    }

    void setOnPaletteChangedListener(OnPaletteActionListener listener) {
        mPaletteListener = listener;
    }

    void setOnActionListener(SpenColorLogCollector collector) {
        mLogCollector = collector;
    }

    /**
     * Shows the colour as the current one.
     */
    void setColor(int colorUIInfo, float[] hsv) {
        // Only updates what is shown; neither the colour listener nor the recent list is told.
        System.arraycopy(hsv, 0, mCurrentHsv, 0, 3);
        mPaletteControl.setColor(colorUIInfo, hsv);
    }

    void setPaletteList(List<Integer> list) {
        mPaletteControl.setPaletteInfo(list);
    }

    void setCurrentPalette(int paletteId) {
        mPaletteControl.setCurrentPalette(paletteId);
    }

    /**
     * Replaces the recent colours; the listener is not told.
     */
    void setRecentColor(List<SpenHSVColor> colors) {
        // null leaves the list empty.
        mRecentColors.clear();
        if (colors != null) {
            mRecentColors.addAll(colors);
        }
    }

    /**
     * Puts the colour first among the recent colours (once), keeps the latest eight and tells the
     * listener.
     */
    void addRecentColor(float[] hsv) {
        // Runs from the end so that removing index i does not shift entries not yet checked; every
        // match is removed, not just the first.
        for (int i = mRecentColors.size() - 1; i >= 0; i--) {
            if (mRecentColors.get(i).isSameColor(hsv)) {
                mRecentColors.remove(i);
            }
        }
        mRecentColors.add(0, new SpenHSVColor(hsv));
        // Drops index 8, the oldest entry. With eight stored and a new distinct colour the size is
        // nine, and one removal brings it back to eight; if the colour was already present,
        // nothing is removed.
        while (mRecentColors.size() > RECENT_COLOR_MAX) {
            mRecentColors.remove(RECENT_COLOR_MAX);
        }
        if (mViewInfoListener != null) {
            // The listener gets a copy, so changes it makes leave mRecentColors alone.
            mViewInfoListener.onRecentColorChanged(new ArrayList<>(mRecentColors));
        }
    }

    boolean isVisible(SubView subview) {
        switch (subview) {
            case PICKER:
                // The picker and the setting view count as visible only while their popup is
                // showing; a dismissed popup object stays referenced.
                return mPicker != null && mPicker.isShowing();
            case EYEDROPPER:
                return mEyedropper != null;
            default:
                // Covers SETTING.
                return mSettingPopup != null && mSettingPopup.isShowing();
        }
    }

    /**
     * Closes the open sub view, if any.
     */
    void hide() {
        // At most one sub view is open, so only the first visible one is closed.
        if (isVisible(SubView.PICKER)) {
            // Set before dismiss so that the popup's dismiss listener reports this close as not
            // user-managed.
            mIsDismissByCall = true;
            mPicker.dismiss();
        } else if (isVisible(SubView.EYEDROPPER)) {
            // The eyedropper is removed at once and reported as not user-managed.
            hideEyedropper(false);
        } else if (isVisible(SubView.SETTING)) {
            mIsDismissByCall = true;
            mSettingPopup.dismiss();
        }
    }

    void showColorPicker(float[] hsv) {
        // If the picker is already open, it is kept as shown and hsv is ignored.
        if (isVisible(SubView.PICKER)) {
            return;
        }
        // Closes any other open sub view before this one opens.
        hide();
        notifyBefore(SubView.PICKER, true);
        // A new popup is built on each opening, starting from hsv and the current recent colours.
        mPicker = new SpenColorPickerPopup(mContext, hsv);
        mPicker.setRecentColors(mRecentColors);
        mPicker.setColorPickerChangeListener(new SpenColorPickerPopup.ColorPickerChangedListener() {
            @Override
            public void onColorChanged(int color, float[] newHsv) {
                // A picker colour updates the current colour and the palette's picker colour, goes
                // to the colour listener with colorUIInfo 0, and is then added to the recent list,
                // which tells the view info listener.
                System.arraycopy(newHsv, 0, mCurrentHsv, 0, 3);
                mPaletteControl.setPickerColor(newHsv);
                if (mColorListener != null) {
                    mColorListener.onColorChanged(0, newHsv);
                }
                addRecentColor(newHsv);
            }

            @Override
            public void onViewModeChanged(int viewMode) {
                // Kept here so that getColorPickerViewMode still returns it after the picker
                // closes.
                mPickerViewMode = viewMode;
                if (mModeListener != null) {
                    mModeListener.onViewModeChanged(viewMode);
                }
            }
        });
        mPicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismiss that hide did not start is user-managed. The flag is reset so the next
                // dismissal starts from that default.
                boolean isUserManaged = !mIsDismissByCall;
                mIsDismissByCall = false;
                notifyBefore(SubView.PICKER, false);
                notifyChanged(SubView.PICKER, false, isUserManaged);
            }
        });
        mPicker.show();
        // Opening the picker is always reported as user-managed.
        notifyChanged(SubView.PICKER, true, true);
    }

    /**
     * Fills the caller's array only while the picker shows; otherwise it returns false and leaves
     * hsv untouched.
     */
    boolean getColorPickerColor(float[] hsv) {
        if (!isVisible(SubView.PICKER)) {
            return false;
        }
        mPicker.getColor(hsv);
        return true;
    }

    /**
     * Ignored while the picker is closed.
     */
    void setColorPickerColor(float[] hsv) {
        if (isVisible(SubView.PICKER)) {
            mPicker.setColor(hsv);
        }
    }

    void setColorPickerViewMode(int viewMode) {
        // Only stored: an open picker is not changed and no listener is told.
        mPickerViewMode = viewMode;
    }

    int getColorPickerViewMode() {
        return mPickerViewMode;
    }

    /**
     * Shows the eyedropper in the parent layout, starting with the colour.
     *
     * @param isUserManaged whether the user asked for it, rather than a call
     */
    void showEyedropper(float[] hsv, boolean isUserManaged) {
        // Does nothing while the eyedropper is open or when there is no parent, as before
        // setColorInformation or after close.
        if (isVisible(SubView.EYEDROPPER) || mParent == null) {
            return;
        }
        hide();
        notifyBefore(SubView.EYEDROPPER, true);
        // Inflated anew each time; its close button removes it as a user-managed close.
        mEyedropper = View.inflate(mContext, R.layout.setting_spuit_layout_v40, null);
        mEyedropper.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEyedropper(true);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred horizontally in the parent, at a fixed top margin.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.color_spoid_default_margin);
        mParent.addView(mEyedropper, params);
        // Color.HSVToColor turns the starting colour into an opaque ARGB colour for the swatch.
        showEyedropperColor(Color.HSVToColor(hsv));
        notifyChanged(SubView.EYEDROPPER, true, isUserManaged);
    }

    /**
     * The colour the eyedropper picked up on the canvas: it shows it and, while the eyedropper is
     * open, makes it the current colour, as a colour chosen in the picker is.
     */
    void setEyedropperColor(int color) {
        // Recorded even while the eyedropper is closed, but only an open eyedropper makes it the
        // current colour. Unlike picker colours, these are not added to the recent list.
        showEyedropperColor(color);
        if (mEyedropper != null) {
            // colorToHSV writes straight into the shared array; clones go out so that receivers
            // never hold it.
            Color.colorToHSV(color, mCurrentHsv);
            mPaletteControl.setPickerColor(mCurrentHsv.clone());
            if (mColorListener != null) {
                mColorListener.onColorChanged(0, mCurrentHsv.clone());
            }
        }
    }

    private void showEyedropperColor(int color) {
        mEyedropperColor = color;
        if (mEyedropper != null) {
            // Each call fills the target swatch with a new oval drawable in the colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            mEyedropper.findViewById(R.id.target_color).setBackground(shape);
        }
    }

    int getEyedropperColor() {
        return mEyedropperColor;
    }

    void showColorSetting() {
        if (isVisible(SubView.SETTING)) {
            return;
        }
        hide();
        notifyBefore(SubView.SETTING, true);
        // Built with the full swatch list and the selection cap, with the palettes now shown
        // preselected.
        mSettingPopup = new SpenColorSettingPopup(mContext, mSettingInfo.getSwatchList(),
                mSettingInfo.getMaxSelectCount());
        mSettingPopup.setSelectPaletteList(mPaletteControl.getPaletteInfo());
        mSettingPopup.setEventListener(new SpenColorSettingPopup.IEventListener() {
            @Override
            public void onChangeSelected(List<Integer> list) {
                // A selection change replaces the shown palettes and goes to the view info
                // listener.
                setPaletteList(list);
                if (mViewInfoListener != null) {
                    mViewInfoListener.onPaletteChanged(list);
                }
            }
        });
        mSettingPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Same flag handling as the picker's dismiss.
                boolean isUserManaged = !mIsDismissByCall;
                mIsDismissByCall = false;
                notifyBefore(SubView.SETTING, false);
                notifyChanged(SubView.SETTING, false, isUserManaged);
            }
        });
        mSettingPopup.show();
        // As with the picker, opening is reported as user-managed.
        notifyChanged(SubView.SETTING, true, true);
    }

    /**
     * Appends to the caller's list without clearing it; returns false and leaves the list
     * untouched while the setting view is closed.
     */
    boolean getColorSettingSelectList(List<Integer> list) {
        if (!isVisible(SubView.SETTING)) {
            return false;
        }
        list.addAll(mSettingPopup.getSelectList());
        return true;
    }

    /**
     * Returns false and changes nothing while the setting view is closed.
     */
    boolean setColorSettingSelectList(List<Integer> list) {
        if (!isVisible(SubView.SETTING)) {
            return false;
        }
        mSettingPopup.setSelectPaletteList(list);
        return true;
    }

    /**
     * Only an open picker follows the new orientation.
     */
    void onConfigurationChanged(int orientation) {
        if (isVisible(SubView.PICKER)) {
            mPicker.setOrientationMode(orientation);
        }
    }

    void close() {
        // hide runs before the listeners and the parent are dropped, since hideEyedropper needs
        // mParent.
        hide();
        mPaletteControl.close();
        mColorListener = null;
        mSubViewListener = null;
        mModeListener = null;
        mViewInfoListener = null;
        mPaletteListener = null;
        mLogCollector = null;
        // With the parent gone, showEyedropper returns at once until setColorInformation runs
        // again.
        mParent = null;
    }

    /**
     * Reached only while the eyedropper is shown; the before and after notices wrap its removal
     * from mParent.
     */
    private void hideEyedropper(boolean isUserManaged) {
        notifyBefore(SubView.EYEDROPPER, false);
        mParent.removeView(mEyedropper);
        mEyedropper = null;
        notifyChanged(SubView.EYEDROPPER, false, isUserManaged);
    }

    /**
     * Both notify helpers do nothing when there is no sub view listener.
     */
    private void notifyBefore(SubView subview, boolean isEnter) {
        if (mSubViewListener != null) {
            mSubViewListener.onVisibilityChangeBefore(subview, isEnter);
        }
    }

    private void notifyChanged(SubView subview, boolean isEnter, boolean isUserManaged) {
        if (mSubViewListener != null) {
            mSubViewListener.onVisibilityChanged(subview, isEnter, isUserManaged);
        }
    }
}
