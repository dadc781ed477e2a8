package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorLayout;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorPaletteDataInterface;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorRecentDataInterface;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenPaletteDataController;
import com.samsung.android.sdk.pen.settingui.colorpicker.SpenHSVColor;
import com.samsung.android.sdk.pen.settingui.common.SpenShowButtonShapeText;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenPenLayout;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenPenSizeLayout;
import com.samsung.android.sdk.pen.settingui.handwriting.SpenSettingPenManager;
import com.samsung.android.sdk.pen.settingui.pencommon.PenInfoChangedListener;
import com.samsung.android.sdk.pen.settingui.pencommon.SpenColorSettingInfo;
import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtilText;
import com.samsung.android.spen.R;

import java.util.List;

/**
 * This class provides a UI to select a pen type and its properties.
 * <p>
 * User can select a pen and its properties such as type, color, and size.
 * </p>
 */
public class SpenSettingPenInfoSelector extends SpenPopupLayout {

    private static final String TAG = "SpenSettingPenInfoSelector";
    /**
     * View mode - Show both color it has been set to with the Pen Type and Pen Size properties.
     */
    public static final int VIEW_MODE_ALL = 0;
    /**
     * View mode - Show only the setting related to the Pen Color property.
     */
    public static final int VIEW_MODE_COLOR = 1;
    /**
     * Indicates the color picker mode.
     */
    public static final int PICKER_VIEW_MODE_GRADIENT = 1;
    /**
     * Indicates the swatch mode.
     */
    public static final int PICKER_VIEW__MODE_SWATCH = 2;
    /**
     * Update flags are distinct bits so they can be OR-ed and tested one by one in updateView. For
     * example, UPDATE_SIZE | UPDATE_PEN | UPDATE_COLOR is 1 | 2 | 4 = 7, which refreshes all three
     * parts.
     */
    private static final int UPDATE_SIZE = 1;
    private static final int UPDATE_PEN = 2;
    private static final int UPDATE_COLOR = 4;

    private LinearLayout mActionLayout;
    private SpenPenLayout mPenLayout;
    private SpenPenSizeLayout mSizeLayout;
    private int mSizeViewSpaceInPartialMode;
    private SpenColorControl mColorControl;
    private SpenColorLayout mColorLayout;
    /**
     * Interface definition for a callback to be invoked when the Pen Info UI appears or disappears.
     *
     * @see SpenSettingPenInfoSelector#setVisibilityChangedListener(ViewListener)
     */
    public interface ViewListener {
        /**
         * Called when the Pen Info UI's visibility is changed.
         *
         * @param visibility One of
         * {@link android.view.View#VISIBLE},
         * {@link android.view.View#INVISIBLE}, or
         * {@link android.view.View#GONE}.
         */
        void onVisibilityChanged(int visibility);
    }

    private ViewListener mVisibilityListener;
    SpenPaletteDataController mPaletteDataController;
    SpenSettingPenManager mPenManager;
    private boolean mIsSupportEyedropper;
    private int mSpaceBetweenSizeColor;
    private View mDivider;
    /**
     * Interface definition for a callback to be invoked when the Pen Selector is closed.
     *
     * @see SpenSettingPenInfoSelector#setLoggingListener(LoggingListener)
     */
    public interface LoggingListener extends SpenColorSAListener {
        /**
         * Called when the Pen Selector is closed.
         */
        void onClosed();
    }

    LoggingListener mGSIMLoggingListener;

    /**
     * Constructs a new SpenSettingPenInfoSelector instance with its parent layout.
     *
     * @param context The Context for the application's environment.
     * @param parent The parent layout in which the {@link SpenColorLayout} instance is contained.
     * @param paletteInterface A user palette interface.
     * @param recentInterface A recent color interface.
     * @deprecated Use {@link SpenSettingPenInfoSelector#SpenSettingPenInfoSelector(Context, RelativeLayout, List, List, SpenColorSettingInfo, boolean)} instead.
     */
    @Deprecated
    public SpenSettingPenInfoSelector(Context context, RelativeLayout parent,
            SpenColorPaletteDataInterface paletteInterface ,SpenColorRecentDataInterface recentInterface) {
        // Only this constructor creates mPaletteDataController. Its palette and recent colors seed
        // the color control. It is also the fallback store when no palette or recent-color
        // listener is set.
        super(context);
        mPaletteDataController = new SpenPaletteDataController();
        mPaletteDataController.setPaletteInterface(paletteInterface);
        mPaletteDataController.setRecentInterface(recentInterface);

        mIsSupportEyedropper = true;
        // The view mode starts at VIEW_MODE_ALL, so a later setViewMode(VIEW_MODE_ALL) reports no
        // change.
        mViewMode = VIEW_MODE_ALL;
        construct(context, parent, mPaletteDataController.getPalette(), mPaletteDataController.getRecentColor(),
                mPaletteDataController.getColorSettingInfo(), null);
    }

    /**
     * Constructs a new SpenSettingPenInfoSelector instance with its parent layout.
     *
     * @param context The Context for the application's environment.
     * @param parent The parent layout in which the {@link SpenSettingPenInfoSelector} instance is contained.
     * @param paletteList A color palette list.
     * @param recentColorList A recent color list.
     * @param settingViewInfo A color setting information.
     * @param useEyedropper Whether the Eyedropper option supports. {@code true} to support, or {@code false} to not.
     */
    public SpenSettingPenInfoSelector(Context context, RelativeLayout parent,
            List<Integer> paletteList, List<SpenHSVColor> recentColorList,
            SpenColorSettingInfo settingViewInfo, boolean useEyedropper) {
        super(context);
        Log.d(TAG, "SpenSettingPenInfoSelector() - construct()");
        mIsSupportEyedropper = useEyedropper;
        construct(context, parent, paletteList, recentColorList, settingViewInfo, null);
    }

    /**
     * Constructs a new SpenSettingPenInfoSelector instance with its parent layout.
     *
     * @param context The Context for the application's environment.
     * @param parent The parent layout in which the {@link SpenSettingPenInfoSelector} instance is contained.
     * @param paletteList A color palette list.
     * @param recentColorList A recent color list.
     * @param settingViewInfo A color setting information.
     * @param useEyedropper Whether the Eyedropper option supports. {@code true} to support, or {@code false} to not.
     * @param penNameList A pen name list.
     */
    public SpenSettingPenInfoSelector(Context context, RelativeLayout parent,
            List<Integer> paletteList, List<SpenHSVColor> recentColorList,
            SpenColorSettingInfo settingViewInfo, boolean useEyedropper, List<String> penNameList) {
        super(context);
        Log.d(TAG, "SpenSettingPenInfoSelector() - construct()");
        mIsSupportEyedropper = useEyedropper;
        construct(context, parent, paletteList, recentColorList, settingViewInfo, penNameList);
    }

    /**
     * The order is required. initView reads the pen name list from mPenManager, so the manager
     * must exist first. initColorControl passes mColorLayout, which initView creates, so it must
     * run after initView.
     */
    private void construct(Context context, RelativeLayout parent, List<Integer> paletteList,
            List<SpenHSVColor> recentColorList, SpenColorSettingInfo settingViewInfo, List<String> penNames) {
        mPenManager = new SpenSettingPenManager(context, penNames);
        initView(context);
        initColorControl(context, parent, paletteList, recentColorList, settingViewInfo);
    }

    /**
     * Use internally
     */
    @Override
    public void close() {
        // The mPenManager check makes a second close() skip the teardown and only call
        // super.close(). After close, methods that use mColorControl, mSizeLayout or mPenLayout
        // without a null check must not be called.
        Log.d(TAG, "close()");
        if (mPenManager != null) {
            mColorControl.close();
            mColorControl = null;
            mPenLayout.close();
            mPenLayout = null;
            mSizeLayout.close();
            mSizeLayout = null;
            mPenManager.close();
            mPenManager = null;
            mPaletteDataController = null;
            mColorLogCollector = null;

            mGSIMLoggingListener = null;
            mVisibilityListener = null;
            mSpuitVisibilityListener = null;
            mColorPickerVisibilityListener = null;
            mColorSettingVisibilityListener = null;
            mSpuitActionListener = null;
            mColorPickerChangedListener = null;
            mPaletteActionListener = null;
        }
        super.close();
    }

    /**
     * Sets the PenInfoChangedListener instance to listen data when the selected pen is changed.
     *
     * @param listener The {@link PenInfoChangedListener} instance to set.
     */
    public void setPenInfoChangedListener(PenInfoChangedListener listener) {
        if(mPenManager != null) {
            mPenManager.setPenInfoChangedListener(listener);
        }
    }

    /**
     * Registers a callback to be invoked when the specified button is clicked.
     *
     * @param text The text of the action button.
     * @param listener The {@link View.OnClickListener} instance to set.
     */
    public void addActionButton(CharSequence text, View.OnClickListener listener) {
        addActionButton(text).setOnClickListener(listener);
    }

    /**
     * Sets the title of this layout.
     *
     * @param text The text of title.
     */
    public void setTitle(CharSequence text) {
        super.setTitleText(text);
    }

    // Pen Info
    /**
     * Gets the information of the currently selected pen.
     *
     * @return The {@link SpenSettingUIPenInfo} instance of the current pen, or {@code null} if it is not available.
     */
    public SpenSettingUIPenInfo getInfo() {
        return (mPenManager != null) ? mPenManager.getCurrentUIPenInfo() : null;
    }

    /**
     * Sets the information for the pen type and its properties.
     *
     * @param info The {@link SpenSettingUIPenInfo} instance containing the information for the pen type and its properties.
     */
    public void setInfo(SpenSettingUIPenInfo info) {
        Log.d(TAG, "setInfo()");
        // The view is refreshed only when the manager accepts the info. A rejected info leaves all
        // three parts showing the previous pen.
        if (mPenManager != null && mPenManager.setCurrentUIPenInfo(info) == true) {
            updateView(UPDATE_SIZE | UPDATE_PEN | UPDATE_COLOR);
        }
    }

    /**
     * Gets whether the pen of the information is one this layout offers.
     *
     * @param info The {@link SpenSettingUIPenInfo} instance to check.
     * @return {@code true} if the pen is offered, otherwise {@code false}.
     */
    public boolean isValidPenInfo(SpenSettingUIPenInfo info) {
        return mPenManager != null && mPenManager.isValidPenInfo(info);
    }

    /**
     * Sets the appearance for the pen size adjustment icon.
     *
     * @param use Whether to change the default icon which adjusts pen size and the actual size of the marker appears. {@code true} to use the default icon, or{@code false} to use the actual marker.
     */
    public void setUseImageInSizeView(boolean use) {
        mSizeLayout.setUseResource(use);
    }

    /**
     * Gets the ID of the selected pen size.
     *
     * @return The ID of the pen size.
     */
    public int getPenSizeIndex() {        
        // After close this reports index 0 rather than failing.
        if (mSizeLayout == null) {
            return 0;
        } else {
            return mSizeLayout.getSelectedIndex();
        }
    }

    // Pen List
    /**
     * Sets the information for the pen type.
     *
     * @param penInfos A {@link java.util.List} of the {@link SpenSettingUIPenInfo} instance. The {@link java.util.List} items contain information for the pen type.
     */
    public void setPenInfoList(List<SpenSettingUIPenInfo> penInfos) {
        if (mPenManager != null) {
            mPenManager.setUIPenInfoList(penInfos);
            // The refresh is skipped when the new list leaves no current pen.
            if (mPenManager.getCurrentUIPenInfo() != null) {
                updateView(UPDATE_SIZE | UPDATE_PEN | UPDATE_COLOR);
            }
        }
    }

    /**
     * Sets the default color of the Eyedropper option to be initially shown.
     *
     * @param color The default color to be set to Eyedropper option.
     */
    public void setEyedropperColor(int color) {
        Log.d(TAG, "setEyedropperColor() color=" + Integer.toString(color, 16));
        mColorControl.setEyedropperColor(color);
    }

    /**
     * Adds the recently used colors to the {@link SpenColorLayout} instance.
     *
     * @param color An array of 3 elements representing the color vector.<br> Those elements contain the following values in the order specified.
<ul>
<li>colorHSV[0] Controls the hue value (0~360).</li>
<li>colorHSV[1] Controls the saturation value (0~1).</li>
<li>colorHSV[2] Controls the chroma (Value/Brightness) value (0~1).</li>
</ul>
     */
    public void addRecentColor(float[] color) {
        mColorControl.addRecentColor(color);
    }

    /**
     * Sets the ViewListener instance to listen data when this view appears or disappears.
     *
     * @see ViewListener
     * @param listener The {@link ViewListener} instance to set.
     */
    public void setVisibilityChangedListener(ViewListener listener) {
        // A null listener is ignored, so the previous listener stays registered and cannot be
        // cleared this way.
        if (listener != null) {
            mVisibilityListener = listener;
        }
    }

    /**
     * Sets the {@link SpenColorPickerViewListener} instance to listen data when the color picker's visibility has been changed.
     *
     * @param changeListener The {@link SpenColorPickerViewListener} instance to set.
     */
    public void setColorPickerVisibilityChangeListener(SpenColorPickerViewListener changeListener) {
        mColorPickerVisibilityListener = changeListener;
    }

    /**
     * Sets the {@link SpenColorSettingViewListener} instance to listen data when the Color Setting option's visibility has been changed.
     *
     * @param changeListener The {@link SpenColorSettingViewListener} instance to set.
     */
    public void setColorSettingVisibilityChangeListener(SpenColorSettingViewListener changeListener) {
        mColorSettingVisibilityListener = changeListener;
    }

    /**
     * Sets the {@link SpenPenSpuitViewListener} instance to listen data when the Eyedropper option's visibility is changed.
     *
     * @see SpenPenSpuitViewListener
     * @param listener The {@link SpenPenSpuitViewListener} instance to set.
     */
    public void setPenSpuitVisibilityChangedListener(SpenPenSpuitViewListener listener) {
        // As with the visibility listener, null is ignored and the earlier listener is kept.
        if (listener != null) {
            mSpuitVisibilityListener = listener;
        }
    }

    /**
     * Sets the SpenPenSpuitViewActionListener instance to receive a notification when you tap on the Close (close view) button of the Eyedropper option.
     *
     * @see SpenPenSpuitViewActionListener
     *
     * @param listener The SpenPenSpuitViewActionListener which will receive the notification
     *          when you tap the Close (close view) button in the Eyedropper option of the Pen Info Selector.
     */
    public void setPenSpuitActionListener(SpenPenSpuitViewActionListener listener) {
        mSpuitActionListener = listener;
    }

    /**
     * Sets the listener which will receive a notification when the user changes a mode between gradient and swatch via gradient slider or pinch (zoom-in/zoom-out) action.
     * @param listener The ColorPickerChangedListener which will receive the notification when the user changes a mode between gradient and swatch.
     */
    public void setColorPickerChangedListener(ColorPickerChangedListener listener) {
        mColorPickerChangedListener = listener;
    }

    /**
     * Sets the listener which will receive notification when user change a palette page.
     * @param listener The PaletteActionListener which will receive the notification when user change a palette page
     */
    public void setPaletteActionListener(PaletteActionListener listener) {
        mPaletteActionListener = listener;
    }

    /**
     * Sets the {@link #VIEW_MODE_ALL} or {@link #VIEW_MODE_COLOR} as view mode and set its property
     * @param mode {@link #VIEW_MODE_ALL} or {@link #VIEW_MODE_COLOR}
     * @return {@code true} if the view mode has been changed, otherwise {@code false} such as an invalid or unchanged value.
     */
    public boolean setViewMode(int mode) {
        boolean changed = false;
        // Any value other than VIEW_MODE_ALL or VIEW_MODE_COLOR is rejected without changing
        // state.
        if (mode != VIEW_MODE_ALL && mode != VIEW_MODE_COLOR) {
            Log.d(TAG, "Not support mode. mode=" + mode);
            return false;
        }

        // Layout is touched only when the mode actually changes. Repeating the same mode returns
        // false and leaves margins as they are.
        if (mViewMode != mode) {
            changed = true;
        }
        mViewMode = mode;
        if (changed) {
            LinearLayout.LayoutParams params;
            int visibility = VISIBLE;
            int topMargin = 0;

            // In color-only mode the pen list is removed from layout. The size row gets
            // mSizeViewSpaceInPartialMode above and below. Switching back to VIEW_MODE_ALL resets
            // both margins to 0.
            if (mViewMode == VIEW_MODE_COLOR) {
                visibility = GONE;
                topMargin = mSizeViewSpaceInPartialMode;
            }

            mPenLayout.setVisibility(visibility);

            // The cast holds because initView added mSizeLayout to a LinearLayout.
            params = (LinearLayout.LayoutParams) mSizeLayout.getLayoutParams();

            params.topMargin = topMargin;
            params.bottomMargin = topMargin;
            mSizeLayout.setLayoutParams(params);

        }
        return changed;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Log.d(TAG, "visibility change  view:  " + visibility);
        // Only visibility changes of this view itself reach the listener, not changes reported for
        // descendants.
        if (changedView == this && mVisibilityListener != null) {
            mVisibilityListener.onVisibilityChanged(visibility);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the selector first hides whichever color sub view is open (picker, eyedropper or
        // setting), so it always opens without one.
        if (visibility == VISIBLE) {
            mColorControl.hide();
        }
        super.setVisibility(visibility);
    }

    /**
     * Gets the current color of the color picker.
     * @param color The array that receives the HSV value of the color picker.
     * @return Whether the color has been obtained.
     */
    public boolean getColorPickerColor(float[] color) {
        return mColorControl.getColorPickerColor(color);
    }

    /**
     * Sets the current color to be shown on the color picker.
     * @param hsvColor The HSV value to be shown on the color picker.
     */
    public void setColorPickerColor(float[] hsvColor) {
        mColorControl.setColorPickerColor(hsvColor);
    }

    /**
     * Shows the color picker popup.
     */
    public void showColorPickerPopup() {
        // Nothing is shown when there is no current pen.
        SpenSettingUIPenInfo currentPenInfo = getInfo();
        if (currentPenInfo != null) {
            mColorControl.showColorPicker(currentPenInfo.hsv);
        }
    }

    /**
     * Gets whether the color picker popup is displayed.
     * @return {@code true} if the color picker popup is visible, otherwise {@code false}.
     */
    public boolean isColorPickerPopupVisible() {
        return mColorControl.isVisible(SpenColorControl.SubView.PICKER);
    }


    /**
     * Closes the color picker popup.
     */
    public void closeColorPickerPopup() {
        // hide() is called only when the picker is the open sub view, so another open sub view is
        // left alone.
        if (isColorPickerPopupVisible()) {
            mColorControl.hide();
        }
    }

    /**
     * Sets the color picker mode with the view type.
     * @param viewMode One of the view types of the color picker.
     * @return {@code true} if this setting is successful, otherwise {@code false}.
     */
    public boolean setColorPickerViewMode(int viewMode) {
        Log.d(TAG, "setColorPickerViewMode() viewMode=" + viewMode);
        boolean bResult = true;
        // false is returned only after close, when the color control is gone. Otherwise the mode
        // is passed through unchecked.
        if (mColorControl == null) {
            bResult = false;
        } else {
            mColorControl.setColorPickerViewMode(viewMode);
        }
        return bResult;
    }

    /**
     * Gets the current view mode of the color picker.
     * @return The view mode of the color picker.
     */
    public int getColorPickerViewMode() {
        Log.d(TAG, "getColorPickerViewMode() ");
        if (mColorControl != null) {
            return mColorControl.getColorPickerViewMode();
        } else {
            // -1 signals that the color control is gone after close.
            return -1;
        }
    }

    /**
     * Shows the Eyedropper option for color.
     */
    public void showColorSpoid() {
        Log.d(TAG, "showColorSpoid");
        SpenSettingUIPenInfo info = getInfo();
        // The eyedropper opens with the current pen color only when a pen is selected.
        if (info != null) {
            mColorControl.showEyedropper(info.hsv, false);
        }
    }

    /**
     * Closes the Eyedropper option for color.
     */
    public void hideColorSpoid() {
        Log.d(TAG, "hideColorSpoid()");
        // hide() runs only while the eyedropper is the visible sub view.
        if (isColorSpoidVisible()) {
            mColorControl.hide();
        }
    }

    /**
     * Gets whether the Eyedropper option is visible.
     * @return {@code true} if the Eyedropper option is visible, otherwise {@code false}.
     */
    public boolean isColorSpoidVisible() {
        return mColorControl.isVisible(SpenColorControl.SubView.EYEDROPPER);
    }

    /**
     * Gets the color that is selected by using the Eyedropper option.
     * @return The color that is selected by using the Eyedropper option.
     */
    public int getEyedropperColor() {
        return mColorControl.getEyedropperColor();
    }

    /**
     * Shows the Color Setting option.
     */
    public void showColorSettingPopup() {
        mColorControl.showColorSetting();
    }

    /**
     * Closes the Color Setting option.
     */
    public void closeColorSettingPopup() {
        // Only the color setting sub view is closed by this call. Other open sub views stay as
        // they are.
        if (isColorSettingPopupVisible()) {
            mColorControl.hide();
        }
    }

    /**
     * Gets whether the Color Setting option is visible.
     * @return {@code true} if the Color Setting option is visible, otherwise {@code false}.
     */
    public boolean isColorSettingPopupVisible() {
        return mColorControl.isVisible(SpenColorControl.SubView.SETTING);
    }

    /**
     * Fills the list with the values contained by selectedList in Color Setting Activity.
     * @param list The list that will be filled with selected color information in Color Setting Activity.
     */
    public boolean getColorSettingSelectList(List<Integer> list) {
        return mColorControl.getColorSettingSelectList(list);
    }

    /**
     * Adds all value into selectedList in Color Setting Activity.
     * @param list It includes selected list in Color Setting Activity.
     */
    public boolean setColorSettingSelectList(List<Integer> list) {
        return mColorControl.setColorSettingSelectList(list);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mColorControl != null) {
            // Only the orientation is passed on to the color control, which is skipped after
            // close.
            mColorControl.onConfigurationChanged(newConfig.orientation);
        }
    }

    /**
     * Sets the {@link LoggingListener} instance to listen data when the Pen Selector is closed.
     *
     * @param listener The {@link LoggingListener} instance to set.
     */
    public void setLoggingListener(LoggingListener listener) {
        // The listener is always stored. The collector is created and attached only while the
        // color control exists. Each call replaces the collector attached to the color control.
        mGSIMLoggingListener = listener;
        if (mColorControl != null) {
            mColorLogCollector = new SpenColorLogCollector();
            mColorLogCollector.setColorLogListener(mGSIMLoggingListener);
            mColorControl.setOnActionListener(mColorLogCollector);
        }
    }

    private void initView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        mSizeLayout = new SpenPenSizeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The size listener is attached before the first pen info arrives, so the first user
        // change is already reported.
        mSizeLayout.setActionListener(mSizeChangeListener);
        layout.addView(mSizeLayout, params);

        mPenLayout = new SpenPenLayout(context);
        mPenLayout.setPenList(mPenManager.getPenNameList());
        mPenLayout.setActionListener(mPenActionListener);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Children stack vertically in this order: size, pen list, divider, colors. setViewMode
        // hides the pen list between the first two.
        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.setting_pen_layout_margin_top);
        layout.addView(mPenLayout, params);

        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.parseColor("#E2E2E2"));

        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.common_setting_divider_stroke);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, strokeWidth);
        mSpaceBetweenSizeColor = context.getResources().getDimensionPixelSize(R.dimen.setting_pen_layout_margin_bottom);
        // The bottom margin separates the divider from the color layout below it.
        params.bottomMargin = mSpaceBetweenSizeColor;
        layout.addView(mDivider, params);

        mColorLayout = new SpenColorLayout(context, null, mIsSupportEyedropper);
        layout.addView(mColorLayout);

        // The popup starts hidden. The overridden setVisibility calls mColorControl.hide() only
        // for VISIBLE, which matters here because mColorControl is still null until
        // initColorControl runs. A VISIBLE call at this point would throw.
        setCloseButtonInfo(mCloseButtonListener);
        setVisibility(View.GONE);
        mSizeViewSpaceInPartialMode = context.getResources().getDimensionPixelSize(R.dimen.setting_pen_layout_size_margin_in_change_style);
    }

    private View addActionButton(CharSequence label) {
        Context context = getContext();
        SpenShowButtonShapeText button = null;
        int visibility = VISIBLE;

        // The first call inflates the action row into the first child of popup_body, which is the
        // vertical layout set as content in initView. It puts the label on the cancel button,
        // hides the popup close button, and hides every row child from index 1 on.
        if (mActionLayout == null) {
            ViewGroup contentLayout = (ViewGroup) findViewById(R.id.popup_body);
            LinearLayout content = (LinearLayout) contentLayout.getChildAt(0);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mActionLayout = (LinearLayout) inflater.inflate(R.layout.setting_dialog_action_layout, content, false);
            int height = context.getResources().getDimensionPixelSize(R.dimen.setting_peninfo_selector_action_layout_height);
            int leftAndRightMargin = context.getResources().getDimensionPixelSize(R.dimen.setting_common_title_ic_space_last);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.setting_peninfo_selector_action_layout_margin_top);
            params.setMarginStart(leftAndRightMargin);
            params.setMarginEnd(leftAndRightMargin);
            content.addView(mActionLayout, params);

            button = (SpenShowButtonShapeText) mActionLayout.findViewById(R.id.cancel);

            setCloseButtonVisibility(GONE);

            visibility = GONE;
        } else {
            button = (SpenShowButtonShapeText) mActionLayout.findViewById(R.id.done);
        }

        // The loop starts at 1, so child 0 keeps whatever visibility the inflated layout gave it.
        for (int i = 1; i < mActionLayout.getChildCount(); i++) {
            mActionLayout.getChildAt(i).setVisibility(visibility);
        }

        String butt = context.getResources().getString(R.string.pen_string_button);
        button.setText(label);
        // The content description is the label followed by the localized button word, for
        // accessibility services.
        button.setContentDescription(label + " " + butt);
        button.setButtonShapeEnabled(true);
        SpenSettingUtilText.setTypeFace(context, "/system/fonts/Roboto-Medium.ttf", button);
        SpenSettingUtilText.applyUpToLargeLevel(context, 16, button);
        return button;
    }

    private void initColorControl(Context context, RelativeLayout parent,
            List<Integer> paletteList, List<SpenHSVColor> recentColorList,
            SpenColorSettingInfo settingViewInfo) {
        mColorControl = new SpenColorControl(context);

        mColorControl.setColorInformation(parent, mColorLayout, settingViewInfo, paletteList);
        mColorControl.setRecentColor(recentColorList);
        mColorControl.setOnColorChangeListener(mColorChangeListener);
        mColorControl.setOnSubViewStateChangeListener(mSubViewStateChangeListener);
        mColorControl.setColorPickerModeChangedListener(mPickerModeChangedListener);
        mColorControl.setViewInfoChangedListener(mColorViewInfoChangedListener);
        mColorControl.setOnPaletteChangedListener(mPalettePageActionListener);
    }

    /**
     * A pen chosen in the pen list refreshes size and color but not the pen name, because the list
     * already shows the choice. This listener has no null check, so it relies on the list only
     * firing before close.
     */
    private final SpenPenLayout.OnActionListener mPenActionListener = new SpenPenLayout.OnActionListener() {
        @Override
        public void onPenChanged(String name) {
            Log.d(TAG, "SpenPenLayout.onPenChanged() name=" + name);
            mPenManager.setCurrentPen(name);
            updateView(UPDATE_SIZE | UPDATE_COLOR);
        }
    };

    /**
     * The new size and level are written into the current pen info. Only the pen list is
     * refreshed, not the size view that reported the change.
     */
    private final SpenPenSizeLayout.ActionListener mSizeChangeListener = new SpenPenSizeLayout.ActionListener() {
        @Override
        public void onSizeChanged(int sizeLevel, float size) {
            Log.d(TAG, "SpenPenSizeLayout.onSizeChanged() level=" + sizeLevel + " dpSize=" + size);
            if (mPenManager != null) {
                SpenSettingUIPenInfo info = mPenManager.getCurrentUIPenInfo();
                if (info != null) {
                    info.size = size;
                    info.sizeLevel = sizeLevel;
                    if (mPenManager.setCurrentUIPenInfo(info) == true) {
                        updateView(UPDATE_PEN);
                    }
                }
            }
        }
    };

    /**
     * newColor must hold at least three values: hue, saturation and value. The packed color is
     * recomputed from them with full alpha. For example, hsv {0, 1, 1} gives 0xFFFF0000.
     */
    private final SpenColorControl.OnColorChangeListener mColorChangeListener = new SpenColorControl.OnColorChangeListener() {
        @Override
        public void onColorChanged(int colorUIInfo, float[] newColor) {
            Log.d(TAG, "SpenColorControl.onColorChanged() info=" + colorUIInfo + " color[" + newColor[0] + ", " + newColor[1] + ", " + newColor[2] + "]");
            if (mPenManager != null) {
                SpenSettingUIPenInfo info = mPenManager.getCurrentUIPenInfo();
                if (info != null) {
                    info.colorUIInfo = colorUIInfo;
                    info.hsv[0] = newColor[0];
                    info.hsv[1] = newColor[1];
                    info.hsv[2] = newColor[2];
                    info.color = Color.HSVToColor(info.hsv);
                    Log.d(TAG, "setCurrentUIPenInfo ===> " + "info=" + colorUIInfo + " color[" + newColor[0] + ", " + newColor[1] + ", " + newColor[2] + "]");
                    // The size view is refreshed because it receives the whole pen info, color
                    // included. The color control is not refreshed because it is the source of
                    // this change.
                    if (mPenManager.setCurrentUIPenInfo(info) == true) {
                        updateView(UPDATE_SIZE);
                    }
                }
            }
        }
    };

    private final SpenColorControl.OnSubViewStateChangeListener mSubViewStateChangeListener = new SpenColorControl.OnSubViewStateChangeListener() {
        @Override
        public void onVisibilityChangeBefore(SpenColorControl.SubView subview, boolean isEnter) {
            // The selector hides itself before the eyedropper appears. Nothing here shows it again
            // when the eyedropper leaves.
            if (subview == SpenColorControl.SubView.EYEDROPPER && isEnter) {
                setVisibility(GONE);
            }
        }

        @Override
        public void onVisibilityChanged(SpenColorControl.SubView subview, boolean isEnter, boolean isUserManaged) {
            int visibility = isEnter ? VISIBLE : GONE;

            switch (subview) {
                case PICKER:
                    if( mColorPickerVisibilityListener != null ) {
                        mColorPickerVisibilityListener.onVisibilityChanged(visibility);
                    }
                    break;
                case EYEDROPPER:
                    // onCloseClicked fires only when the eyedropper leaves and isUserManaged is
                    // true. The visibility listener is notified on every enter and leave.
                    if( mSpuitActionListener != null && visibility == GONE && isUserManaged) {
                        mSpuitActionListener.onCloseClicked();
                    }
                    if (mSpuitVisibilityListener != null) {
                        mSpuitVisibilityListener.onVisibilityChanged(visibility);
                    }
                    break;
                case SETTING:
                    if( mColorSettingVisibilityListener != null ) {
                        mColorSettingVisibilityListener.onVisibilityChanged(visibility);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private View.OnClickListener mCloseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The logging callback follows the hide animation and fires only for the close button,
            // not for close().
            hideAnimation();

            if (mGSIMLoggingListener != null) {
                mGSIMLoggingListener.onClosed();
            }
        }
    };

    final void updateView(int info) {
        Log.d(TAG, "updateView() info=" + info);
        // Nothing is updated after close or while there is no current pen, whatever flags are
        // passed.
        if (mPenManager == null) {
            Log.d(TAG, "PenManager is null");
            return;
        }

        SpenSettingUIPenInfo penInfo = mPenManager.getCurrentUIPenInfo();

        if (penInfo == null) {
            Log.d(TAG, "current info is null");
            return;
        }

        // Each flag is tested separately, so any combination of the three parts can be refreshed
        // in one call.
        if ((info & UPDATE_PEN) == UPDATE_PEN) {
            mPenLayout.setPenName(penInfo.name);
        }

        if ((info & UPDATE_SIZE) == UPDATE_SIZE) {
            Log.d(TAG, "updateView() -- SIZE");
            mSizeLayout.setPenInfo(penInfo);
        }

        if ((info & UPDATE_COLOR) == UPDATE_COLOR) {
            Log.d(TAG, "updateView() -- COLOR");
            mColorControl.setColor(penInfo.colorUIInfo, penInfo.hsv);
        }
    }

    /**
     * Interface definition for a callback to be invoked when a recent color list is changed.
     */
    public interface SpenRecentColorChangedListener {
        /**
         * Called when a recent color list is changed.
         * @param list recent color list
         */
        void onColorChanged(List<SpenHSVColor> list);
    }

    SpenRecentColorChangedListener mRecentColorChangedListener;
    /**
     * Sets the recent color list.
     * @param colorList The list containing the recent color.
     */
    public void setRecentColor(List<SpenHSVColor> colorList) {
        Log.d(TAG, "setRecentColor() recentList=" + (colorList == null? "NULL" : colorList.size()));
        mColorControl.setRecentColor(colorList);
    }
    /**
     * Sets the listener instance to receive the data when the recent color list will be changed.
     * @param recentListener The listener to set.
     */
    public void setRecentColorChangedListener(SpenRecentColorChangedListener recentListener) {
        mRecentColorChangedListener = recentListener;
    }

    /**
     * Interface definition for a callback to be invoked when palette data is changed.
     */
    public interface SpenPaletteChangedListener {
        /**
         * Called when palette of the color picker is changed.
         *
         * @param paletteList palette of the color picker
         */
        void onPaletteChanged(List<Integer> paletteList);
    }

    SpenPaletteChangedListener mPaletteChangedListener;
    /**
     * Sets the palette list of color.
     * @param list Includes palette list of color.
     */
    public void setPalette(List<Integer> list) {
        Log.d(TAG, "setPalette() size=" + (list == null ? "NULL" : list.size()));
        // A null or empty palette is rejected with a log entry. Otherwise the current pen color is
        // reapplied after the palette swap so the selection matches the new list.
        if (list != null && list.size() != 0) {
            SpenSettingUIPenInfo penInfo = getInfo();

            mColorControl.setPaletteList(list);
            if (penInfo != null) {
                mColorControl.setColor(penInfo.colorUIInfo, penInfo.hsv);
            }
        } else {
            Log.d(TAG, "#######  Invalid palette information.");
        }
    }

    public void setPaletteChangedListener(SpenPaletteChangedListener paletteChangedListener) {
        mPaletteChangedListener = paletteChangedListener;
    }
    /**
     * Sets the page number of palette. User can change the palette page.
     * @param info The number value of palette page.
     */
    public void setCurrentPalette(int info) {
        Log.d(TAG, "setCurrentPalette() paletteID="+info);
        mColorControl.setCurrentPalette(info);
    }

    private final SpenColorControl.ColorPickerModeChangedListener  mPickerModeChangedListener = new SpenColorControl.ColorPickerModeChangedListener() {
        @Override
        public void onViewModeChanged(int viewMode) {
            if (mColorPickerChangedListener != null) {
                mColorPickerChangedListener.onViewModeChanged(viewMode);
            }
        }
    };

    private SpenColorLogCollector mColorLogCollector;

    private final SpenColorControl.OnViewInfoChangedListener mColorViewInfoChangedListener = new SpenColorControl.OnViewInfoChangedListener() {
        @Override
        public void onPaletteChanged(List<Integer> paletteDataList) {
            Log.d(TAG, "onPaletteChanged() list size="+paletteDataList.size()+" PaletteChangedListener has "+(mPaletteChangedListener!=null?"YES":"NO")+" PaletteInterface has "+(mPaletteDataController!=null?"YES":"NO"));

            // An app listener takes precedence. Without one, the list goes to
            // mPaletteDataController, which exists only with the deprecated constructor. In every
            // other case the change is only logged.
            if (mPaletteChangedListener != null) {
                mPaletteChangedListener.onPaletteChanged(paletteDataList);
            } else if (mPaletteDataController != null) {
                mPaletteDataController.setPalette(paletteDataList);
            }
        }

        @Override
        public void onRecentColorChanged(List<SpenHSVColor> recentColorList) {
            Log.d(TAG, "onRecentColorChanged() list size="+recentColorList.size()+" RecentChangedListener has "+(mRecentColorChangedListener!=null?"YES":"NO")+" RecentInterface has "+(mPaletteDataController!=null?"YES":"NO"));

            // Same precedence as for palettes. Recent colors go to the controller only when no
            // listener is set.
            if (mRecentColorChangedListener != null) {
                mRecentColorChangedListener.onColorChanged(recentColorList);
            } else if (mPaletteDataController != null) {
                mPaletteDataController.setRecentColor(recentColorList);
            }

        }
    };

    /**
     * Interface definition for a callback to be invoked when the palette page is changed.
     */
    public interface PaletteActionListener {
        /**
         * Called when Page number of palette is changed.
         * @param paletteID the current palette number.
         */
        void onPageChanged(int paletteID);
    }

    PaletteActionListener mPaletteActionListener;

    private final SpenColorControl.OnPaletteActionListener mPalettePageActionListener = new SpenColorControl.OnPaletteActionListener() {
        @Override
        public void onPalettePageChanged(int currentPage, int paletteID) {
            // Only the palette ID is forwarded. The page index from the color control is dropped.
            if (mPaletteActionListener != null) {
                mPaletteActionListener.onPageChanged(paletteID);
            }
        }
    };

    /**
     * Interface definition for a callback to be invoked when a mode between gradient and swatch is changed.
     */
    public interface ColorPickerChangedListener {
        /**
         * Called when the user changes a mode between gradient and swatch.
         *
         * @param viewMode {@link #PICKER_VIEW_MODE_GRADIENT} or {@link #PICKER_VIEW__MODE_SWATCH}
         */
        void onViewModeChanged(int viewMode);
    }

    ColorPickerChangedListener mColorPickerChangedListener;

    /**
     * Interface definition for a callback to be invoked when the user taps Close(close View) of Eyedropper.
     */
    public interface SpenPenSpuitViewActionListener {
        /**
         * Called when Close(close View) of Eyedropper is tapped.
         */
        void onCloseClicked();
    }

    SpenPenSpuitViewActionListener mSpuitActionListener;

    /**
     * Interface definition for a callback to be invoked when a color picker View is shown or hidden.
     */
    public interface SpenColorPickerViewListener {
        /**
         * Called when a color picker View's visibility is changed.
         *
         * @param visibility One of
         * {@link android.view.View#VISIBLE},
         * {@link android.view.View#INVISIBLE}, or
         * {@link android.view.View#GONE}.
         */
        void onVisibilityChanged(int visibility);
    }

    SpenColorPickerViewListener mColorPickerVisibilityListener;

    /**
     * Interface definition for a callback to be invoked when a color setting View is shown or hidden.
     */
    public interface SpenColorSettingViewListener {

        /**
         * Called when a color setting View's visibility is changed.
         *
         * @param visibility One of
         * {@link android.view.View#VISIBLE},
         * {@link android.view.View#INVISIBLE}, or
         * {@link android.view.View#GONE}.
         */
        void onVisibilityChanged(int visibility);
    }

    SpenColorSettingViewListener mColorSettingVisibilityListener;

    /**
     * Interface definition for a callback to be invoked when an Eyedropper View is shown or hidden.
     */
    public interface SpenPenSpuitViewListener {
        /**
         * Called when an Eyedropper View's visibility is changed.
         *
         * @param visibility One of
         * {@link android.view.View#VISIBLE},
         * {@link android.view.View#INVISIBLE}, or
         * {@link android.view.View#GONE}.
         */
        void onVisibilityChanged(int visibility);
    }

    SpenPenSpuitViewListener mSpuitVisibilityListener;

    private int mViewMode;

    /**
     * Sets the animation of the layout, which is presented by {@link SpenSettingPenInfoSelector} instance.
     *
     * @param animate {@code true} to animate this layout, or {@code false} to not animate.
     */
    public void setLayoutAnimation(boolean animate) {
        // This only forwards the flag to the popup base class.
        setAnimation(animate);
    }

}
