/*
 * Shows a font colour popup above an anchor view, letting the user pick a text colour from a
 * palette, a colour picker, or a palette-selection dialog. The constructor reads dimension
 * resources, builds the layout from a named layout resource and wires the palette control. show()
 * then places the popup from the anchor's window position and attaches a layout listener that
 * moves it whenever the anchor lays out again. Static nested listener classes hold a
 * back-reference to the popup, update mCurrentColor and forward palette colours to an outside
 * ColorChangedListener. dismiss() runs close(), which detaches the anchor listener, unbinds
 * drawables and nulls the context and helpers.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorPaletteDataInterface;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenColorSettingPopup;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenPaletteDataManager;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenPaletteView;
import com.samsung.android.sdk.pen.settingui.colorpalette.SpenPaletteViewControl;
import com.samsung.android.sdk.pen.settingui.colorpicker.SpenColorPickerPopup;
import com.samsung.android.sdk.pen.settingui.common.SpenTitleLayout;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;
import com.samsung.android.spen.R;
import com.samsung.android.spen.libwrapper.InputMethodManagerWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.util.ArrayList;
import java.util.List;

class SpenTextFontColorPopup extends PopupWindow {
    private static final int COLOR_PICKER_ITEM = 9;
    /**
     * Number of palette tables passed to SpenPaletteDataManager in the constructor.
     */
    protected static final int COLOR_TABLE_NUM = 2;
    protected static final int COLOR_NUM_MAX = 10;
    private static final String TAG = "SpenTextFontColorPopup";
    private static final String showDialogActionPath = "dialog_action_button";

    SpenColorPaletteDataInterface mPaletteDataInterface;
    SpenPaletteViewControl mColorPaletteViewControl;

    final View mAnchor;
    Context mFontColorContext;

    private RelativeLayout mPopupLayout;
    private RelativeLayout mTotalLayout;
    private ImageView mBgLayout;
    private SpenTitleLayout mTitleLayout;
    private SPenUtilImage mUtilImage;
    private SpenUtilLayout mUtilLayout;
    private int mOrientation;

    private AccessibilityManager mAccessibilityManager;
    private SpenColorPickerPopup mColorPickerPopup;

    ColorChangedListener mColorChangedListener;
    /**
     * Starts as opaque black but is replaced by the constructor argument; the palette and picker
     * callbacks overwrite it, and it seeds the HSV handed to the colour picker.
     */
    int mCurrentColor = 0xff000000;
    private SpenPaletteView colorPalleteView;
    List<Integer> mPaletteList;
    /**
     * Last Y offset used for placement, shared by show() and AnchorLayoutChangeListener so both
     * clamp it the same way.
     */
    int mPositionY = 0;
    /**
     * These four pixel sizes stay 0 until the constructor loads them from dimension resources.
     */
    int FONT_LAYOUT_WIDTH = 0;
    int FONT_LAYOUT_HEIGHT = 0;
    int FONT_LAYOUT_MARGINE_BOTTOM = 0;
    int MIN_POSITION_Y = 0;

    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Every listener is a static nested class holding an explicit reference to this popup, created
     * at field initialisation and registered later by setListener() or show().
     */
    private SpenPaletteViewControl.OnColorChangeListener mOnColorChangedListener =
            new PaletteColorChangeListener(this);

    private SpenPaletteViewControl.OnPaletteActionListener mOnPalletControlActionListener =
            new PaletteActionListener(this);

    private final View.OnClickListener mCloseButtonClickListener = new CloseButtonClickListener(this);

    private final View.OnLayoutChangeListener mLayoutChangeListener = new AnchorLayoutChangeListener(this);

    private final SpenColorPickerPopup.ColorPickerChangedListener mColorPickerChangedListener =
            new ColorPickerListener(this);

    public SpenTextFontColorPopup(Context context, View anchor, int color) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFontColorContext = context;
        mCurrentColor = color;
        mAnchor = anchor;
        // -1 means no orientation has been recorded; showColorPicker() forwards an orientation
        // only when this is not -1.
        mOrientation = -1;
        // A non-null background is needed for PopupWindow to honour outside touches on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        mUtilImage = new SPenUtilImage(mFontColorContext, "", 1.0f);
        mUtilLayout = new SpenUtilLayout(mFontColorContext);
        mAccessibilityManager = (AccessibilityManager) mFontColorContext
                .getSystemService(Context.ACCESSIBILITY_SERVICE);

        FONT_LAYOUT_WIDTH = mFontColorContext.getResources().getDimensionPixelSize(R.dimen.text_font_color_layout_width);
        FONT_LAYOUT_HEIGHT = mFontColorContext.getResources().getDimensionPixelSize(R.dimen.text_font_color_layout_height);
        FONT_LAYOUT_MARGINE_BOTTOM = mFontColorContext.getResources().getDimensionPixelSize(R.dimen.text_font_color_popup_margine_bottom);
        MIN_POSITION_Y = mFontColorContext.getResources().getDimensionPixelSize(R.dimen.text_font_color_popup_min_y);

        // Must exist before totalLayout(), which reads the selected palette list from it.
        mPaletteDataInterface = new SpenPaletteDataManager(mFontColorContext, COLOR_TABLE_NUM);
        // Order matters: totalLayout() creates mPopupLayout, mTitleLayout and
        // mColorPaletteViewControl, and setListener() skips any of these that is still null.
        totalLayout();
        setContentView(mPopupLayout);
        setFocusable(true);
        setListener();
    }

    /**
     * The anchor argument only supplies the window token for hiding the soft keyboard; positioning
     * always uses mAnchor.
     */
    public void show(View anchor) {

        // With an accessory keyboard the popup takes focus and the soft keyboard is hidden;
        // otherwise it stays non-focusable so the current input focus is kept.
        if (isAccessoryKeyboardState() != 0) {
            setFocusable(true);
            InputMethodManager im = (InputMethodManager) mFontColorContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(anchor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            setFocusable(false);
        }

        int location[] = new int[2];
        mAnchor.getLocationInWindow(location);

        // Places the popup bottom a margin above the anchor top: anchor at y=600, height 300 and
        // margin 20 give 280; anchor at y=350 gives 30, raised to MIN_POSITION_Y if that is
        // larger.
        mPositionY = location[1] - FONT_LAYOUT_HEIGHT - FONT_LAYOUT_MARGINE_BOTTOM;
        if (mPositionY < MIN_POSITION_Y) {
            mPositionY = MIN_POSITION_Y;
        }

        // The Y offset is measured from the top of the window and the popup is centred
        // horizontally.
        showAtLocation(mAnchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, mPositionY);

        // Keeps the popup attached to the anchor as it moves; close() removes this listener.
        mAnchor.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    /**
     * Returns 1 or 0 rather than a boolean; if the wrapper throws PlatformException the trace is
     * printed and 0 is returned, so show() treats it as no accessory keyboard.
     */
    private int isAccessoryKeyboardState() {
        InputMethodManager im = (InputMethodManager) mAnchor.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        int accessoryState = 0;
        try {
            accessoryState = InputMethodManagerWrapper.create(mAnchor.getContext(), im).isAccessoryKeyboardState() ? 1 : 0;
        } catch (PlatformException e) {
            e.printStackTrace();
        }
        return accessoryState;
    }

    /**
     * True only when accessibility is on and touch exploration is enabled.
     */
    private boolean isTalkBackOn() {
        return mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled();
    }

    private void setListener() {

        if (mTitleLayout != null) {
            mTitleLayout.setOnCloseClickListener(mCloseButtonClickListener);
        }

        if (mColorPaletteViewControl != null) {
            mColorPaletteViewControl.setColorChangeListener(mOnColorChangedListener);
            mColorPaletteViewControl.setPaletteActionListener(mOnPalletControlActionListener);
        }
    }

    /**
     * The window is dismissed first, then resources are released; close() does nothing on a second
     * call because it nulls mUtilImage.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        close();
    }

    @SuppressLint("InlinedApi")
    private void totalLayout() {
        mPopupLayout = new RelativeLayout(mFontColorContext);
        // setLayoutDirection exists only from API 17, so older versions keep their default
        // direction.
        if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mPopupLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Children are taken by index, so the layout must keep background image at 0, title at 1
        // and palette container at 2.
        mTotalLayout = (RelativeLayout) mUtilLayout.getLayout("setting_font_color_layout_v51");
        // The same params size both the outer layout and mTotalLayout when it is added at the end.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FONT_LAYOUT_WIDTH, FONT_LAYOUT_HEIGHT);
        mPopupLayout.setLayoutParams(params);

        mBgLayout = (ImageView) mTotalLayout.getChildAt(0);

        mTitleLayout = (SpenTitleLayout) mTotalLayout.getChildAt(1);
        mTitleLayout.setTitleText(R.string.pen_string_font_color);

        colorPalleteView = new SpenPaletteView(mFontColorContext);
        mPaletteList = mPaletteDataInterface.getSelectList();
        isTalkBackOn();

        RelativeLayout paletteLayout = (RelativeLayout) mTotalLayout.getChildAt(2);
        paletteLayout.addView(colorPalleteView);

        // Created after the palette view and list because initControl() binds both to it
        // immediately.
        mColorPaletteViewControl = new SpenPaletteViewControl(mFontColorContext, false);
        initControl(mAnchor);

        mPopupLayout.addView(mTotalLayout, params);
    }

    /**
     * Binds the palette view and list to the control, then selects the palette entry matching
     * mCurrentColor, passing its HSV values along.
     */
    private void initControl(View rootView) {
        if (colorPalleteView != null) {
            mColorPaletteViewControl.setPaletteView(colorPalleteView);

            mColorPaletteViewControl.setPaletteInfo(mPaletteList);
            float[] fontColor = new float[3];
            // Worked example: palette id 3 gives 3 << 8 = 0x300 ORed into the type; an id of -1
            // becomes 0xfff00 after the mask.
            Color.colorToHSV(mCurrentColor, fontColor);
            // Palette id goes into bits 8-19 of the color type
            mColorPaletteViewControl.setColor(SpenPaletteViewControl.COLOR_TYPE_PALETTE |
                    ((mColorPaletteViewControl.getColorPaletteID(mCurrentColor) << 8) & 0xfff00), fontColor);
        }
    }

    /**
     * Builds a new picker popup on each call, seeded with the given HSV, and returns false in
     * every case.
     */
    boolean showColorPicker(float[] selectedHSV) {

        mColorPickerPopup = new SpenColorPickerPopup(mAnchor.getContext(), selectedHSV);
        mColorPickerPopup.setColorPickerChangeListener(mColorPickerChangedListener);

        if (mOrientation != -1) {
            mColorPickerPopup.setOrientationMode(mOrientation);
        }

        // FLAG_ALT_FOCUSABLE_IM inverts how the picker window's focusability relates to the input
        // method.
        mColorPickerPopup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mColorPickerPopup.show(mAnchor);

        return false;
    }

    /**
     * Offers palette ids 1 through 21 with the current selection pre-marked; a changed selection
     * returns through PaletteSelectionListener.
     */
    final void showColorSettingPopup() {
        List<Integer> itemSet = new ArrayList<>();

        for (int i = 1; i <= 21; i++) {
            itemSet.add(i);
        }

        SpenColorSettingPopup colorSettingPopup = new SpenColorSettingPopup(mAnchor.getContext(), itemSet, 4);
        colorSettingPopup.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        colorSettingPopup.setSelectPaletteList(mPaletteList);
        colorSettingPopup.setEventListener(new PaletteSelectionListener(this));
        colorSettingPopup.show();
    }

    /**
     * False when no picker has been created yet.
     */
    private boolean isShowingColorPicker() {
        return mColorPickerPopup != null ? mColorPickerPopup.isShowing() : false;
    }


    /**
     * Records an orientation only while the picker is showing and the value differs; changes made
     * while it is hidden are ignored.
     */
    public void onOrientationChanged(int orientation) {
        if (isShowingColorPicker() && mOrientation != orientation) {
            mOrientation = orientation;

            if (mColorPickerPopup != null) {
                mColorPickerPopup.setOrientationMode(orientation);
            }
        }
    }

    /**
     * Guarded by mUtilImage, which is nulled at the end, so cleanup runs once.
     */
    private void close() {

        if (mUtilImage != null) {
            if (mAnchor != null) {
                mAnchor.removeOnLayoutChangeListener(mLayoutChangeListener);
            }
            // Assumes mTitleLayout is non-null, which totalLayout() guarantees after construction.
            mTitleLayout.close();
            mUtilImage.unbindDrawables(mPopupLayout);
            mUtilImage.unbindDrawables(mBgLayout);

            mBgLayout = null;

            if (mColorPaletteViewControl != null) {
                mColorPaletteViewControl.close();
                mColorPaletteViewControl = null;
            }

            // AnchorLayoutChangeListener checks this null context and stops repositioning after
            // cleanup.
            mFontColorContext = null;
            mAccessibilityManager = null;
            mColorChangedListener = null;
            mOnColorChangedListener = null;
            mUtilLayout = null;
            mUtilImage = null;
        }
    }

    /**
     * Passes 0 as the colour type instead of the palette type used in initControl(); does nothing
     * once close() has nulled the control.
     */
    public void setColorPalette(int color) {
        if (mColorPaletteViewControl != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            mColorPaletteViewControl.setColor(0, hsv);

        }
    }

    public void setColorChangeListener(ColorChangedListener mColorChangedListener) {
        this.mColorChangedListener = mColorChangedListener;
    }

    static class PaletteColorChangeListener implements SpenPaletteViewControl.OnColorChangeListener {

        final SpenTextFontColorPopup popup;

        PaletteColorChangeListener(SpenTextFontColorPopup popup) {
            this.popup = popup;
        }

        /**
         * HSVToColor yields a fully opaque colour; it is stored and forwarded with index 0 and a
         * null name.
         */
        public void onColorChanged(int position, float hsv[])
        {
            int color = Color.HSVToColor(hsv);
            Log.d("SpenTextFontColorPopup", (new StringBuilder()).append("Color: ").append(color).toString());
            this.popup.mCurrentColor = color;
            if(this.popup.mColorChangedListener != null)
                this.popup.mColorChangedListener.onColorChanged(color, 0, null);
        }
    }

    static class PaletteActionListener implements SpenPaletteViewControl.OnPaletteActionListener {

        final SpenTextFontColorPopup popup;

        PaletteActionListener(SpenTextFontColorPopup popup) {
            this.popup = popup;
        }

        public void onColorSelected(int position, int selectType)
        {
        }

        /**
         * Picker opens from the current colour, setting opens the palette-selection dialog, and
         * the eyedropper only logs.
         */
        public void onButtonClick(int buttonType)
        {
            switch(buttonType)
            {
            case SpenPaletteViewControl.BUTTON_TYPE_PICKER:
                Log.d("SpenTextFontColorPopup", "BUTTON_TYPE_PICKER");
                float hsv[] = new float[3];
                Color.colorToHSV(popup.mCurrentColor, hsv);
                popup.showColorPicker(hsv);
                break;

            case SpenPaletteViewControl.BUTTON_TYPE_SETTING:
                Log.d("SpenTextFontColorPopup", "BUTTON_TYPE_SETTING");
                popup.showColorSettingPopup();
                break;
            case SpenPaletteViewControl.BUTTON_TYPE_EYEDROPPER:
                Log.d("SpenTextFontColorPopup", "BUTTON_TYPE_EYEDROPPER");
                break;
            }
        }

        public void onPaletteSwipe(int position, int direction)
        {
            Log.d("SpenTextFontColorPopup", (new StringBuilder()).append("swipe - pos:").append(position).append(" dir: ").append(direction).toString());
        }
    }

    static class CloseButtonClickListener implements View.OnClickListener {

        final SpenTextFontColorPopup popup;

        CloseButtonClickListener(SpenTextFontColorPopup popup) {
            this.popup = popup;
        }

        public void onClick(View view)
        {
            popup.dismiss();
        }
    }

    static class AnchorLayoutChangeListener implements View.OnLayoutChangeListener {

        final SpenTextFontColorPopup popup;

        AnchorLayoutChangeListener(SpenTextFontColorPopup popup) {
            this.popup = popup;
        }

        /**
         * Repeats show()'s placement arithmetic and clamp, then resizes the popup to the layout
         * dimensions at the new Y.
         */
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            if(popup.mFontColorContext == null)
            {
                return;
            } else
            {
                int location[] = new int[2];
                popup.mAnchor.getLocationInWindow(location);
                popup.mPositionY = (location[1] - popup.FONT_LAYOUT_HEIGHT) - popup.FONT_LAYOUT_MARGINE_BOTTOM;
                if(popup.mPositionY < popup.MIN_POSITION_Y)
                    popup.mPositionY = popup.MIN_POSITION_Y;
                popup.update(0, popup.mPositionY, popup.FONT_LAYOUT_WIDTH, popup.FONT_LAYOUT_HEIGHT);
                return;
            }
        }
    }

    static class ColorPickerListener implements SpenColorPickerPopup.ColorPickerChangedListener {

        final SpenTextFontColorPopup popup;

        ColorPickerListener(SpenTextFontColorPopup popup) {
            this.popup = popup;
        }

        /**
         * Pushes the picked HSV into the palette control, stores the colour and closes the whole
         * popup; the outside listener is not called directly from here.
         */
        public void onColorChanged(int color, float hsv[])
        {
            Log.d("SpenTextFontColorPopup", (new StringBuilder()).append("ColorPicker onColorChanged() color=").append(hsv[0]).append(", ").append(hsv[1]).append(", ").append(hsv[2]).toString());
            this.popup.mColorPaletteViewControl.setPickerColor(hsv);
            this.popup.mCurrentColor = color;
            this.popup.dismiss();
        }

        public void onViewModeChanged(int viewMode)
        {
        }
    }

    static class PaletteSelectionListener implements SpenColorSettingPopup.IEventListener {

        final SpenTextFontColorPopup popup;

        PaletteSelectionListener(SpenTextFontColorPopup popup) {
            this.popup = popup;
        }

        /**
         * Updates only when the size differs or an element is missing, so [1,2,3] against [3,2,1]
         * counts as unchanged; the new list is saved, shown, and copied into mPaletteList.
         */
        public void onChangeSelected(List<Integer> list) {
            if(this.popup.mPaletteList.size() != list.size() || !this.popup.mPaletteList.containsAll(list))
            {
                this.popup.mPaletteDataInterface.setSelectList(list);
                this.popup.mColorPaletteViewControl.setPaletteInfo(list);
                this.popup.mPaletteList = new ArrayList<>(list);
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when the user chooses a font colour.
     */
    interface ColorChangedListener {
        /**
         * The palette path always passes index 0 and a null name.
         */
        void onColorChanged(int color, int index, String name);
    }
}
