/*
 * Builds a two-page brush color palette: sixteen round color buttons split over the two pages of a
 * ViewFlipper, plus a picker button that opens a SpenColorGradationPopup. A tap on a button, a
 * color chosen in the popup, or a call to setColor each lead to the same kind of state: mColor
 * updated, one selection cursor shown (page one, page two or the picker), mSelectedItemIndex set
 * and the spoken labels rebuilt. Swipes, and matches found on the hidden page, flip the
 * ViewFlipper and recolor the two page dots, with mTableIndex tracking the page shown. Keyboard
 * focus between buttons, the picker and outside views is wired by hand through next-focus ids and
 * rebuilt by setFocusColorButtonsViews after page and orientation changes. Events go to a single
 * ActionListener, and close releases the drawables and clears most fields.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;
import com.samsung.android.sdk.pen.util.SpenUtilTypedArray;
import com.samsung.android.spen.R;
import com.samsung.android.spen.libwrapper.InputMethodManagerWrapper;
import com.samsung.android.spen.libwrapper.utils.PlatformException;

import java.lang.reflect.Array;

class SpenBrushColorView extends RelativeLayout {
    /**
     * Fill of the page dot for the page being shown; DEACTIVATION_COLOR below fills the other dot.
     * The pair is reapplied to mIndicatorGradient1 and mIndicatorGradient2 every time mTableIndex
     * changes.
     */
    private static final int ACTIVATION_COLOR = -12361610;
    private static final int COLOR_ITEM_NUM_MAX = 8;
    private static final int COLOR_ITEM_ROW_MAX = 2;
    private static final int COLOR_NUM_MAX = 15;
    private static final int COLOR_TABLE_NUM = 2;
    private static final int DEACTIVATION_COLOR = -5589831;
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    private static final int SMALLEST_WIDTH_TABLET = 768;
    private static final String TAG = "SpenBrushColorView";
    private static final int TYPE_COLOR_PICKER = 1;
    private static final int TYPE_COLOR_SELECTOR = 0;
    /**
     * Static, so one value is shared by every instance. setColorTable reads it once while painting
     * the buttons (button 15 gets the eraser drawable and no color when true), while the click
     * listener reads it on every tap, so a later change affects taps but not how button 15 looks.
     */
    static boolean isEraserPenMode = false;
    private DisplayMetrics localDisplayMetrics;
    /**
     * Indexes 0-7 are the first eight children of mPallete1 and 8-15 those of mPallete2. Index i
     * maps to mColorTableSet[i / 8][i % 8], e.g. 13 is page 1, column 5.
     */
    RelativeLayout[] mColorButton;
    /**
     * Translucent oval rings shown behind the keyboard-focused button, one per page;
     * mColorFocusChangeListener moves them by editing their layout params in place.
     */
    View mColorFocusedCursor1;
    View mColorFocusedCursor2;
    private SpenColorGradationPopup mColorGradationPopup;
    GradientDrawable mIndicatorGradient1;
    GradientDrawable mIndicatorGradient2;
    private RelativeLayout mPallete1;
    private RelativeLayout mPallete2;
    private SpenSwipeDetector mPalleteSwipeDetector;
    ViewFlipper mPalleteflipper;
    View mPickerButton;
    ImageView mPickerButtonFocus;
    View mPickerSelectedCursor;
    private RelativeLayout mPickerView;
    private RelativeLayout mTotalLayout;
    /**
     * Current brush color as last chosen here or passed to setColor; showDialog seeds each new
     * popup with it.
     */
    int mColor = -1;
    /**
     * Two rows of eight colors, one row per page, filled from color array resources by
     * setColorTable.
     */
    int[][] mColorTableSet = null;
    private String[][] mColorTableSetStringName = null;
    protected String[][] mColorContentDescritionTableSet = null;
    /**
     * Index 0-15 of the selected button, or -1 when the color matches no table entry and the
     * picker cursor is shown instead; setColorContentDescritionTableSet marks only this index as
     * selected.
     */
    int mSelectedItemIndex = 0;
    View mColorSelectedCursor1 = null;
    View mColorSelectedCursor2 = null;
    /**
     * Page shown by mPalleteflipper, 0 or 1 in normal use. Each swipe toggles it, and the click
     * and focus listeners read it to choose which page's cursor to move.
     */
    int mTableIndex = 0;
    ActionListener mActionListener = null;
    /**
     * Outside view that focus enters from or leaves to at column 0 of each row; its id stays -1
     * until setBrushColorFocusWhenExpand runs, and while it is -1 setFocusColorButtonsViews leaves
     * that edge unlinked.
     */
    private View mBtFocusLeftView = null;
    private int mBtFocusLeftViewId = -1;
    private boolean mIsDismissCalled = false;
    /**
     * Set from outside through setColorPickerSettingShown; when true, showDialog calls
     * onDismissColorPickerSpuit on the listener before it opens a popup.
     */
    private boolean mColorPickerSettingShown = false;
    private boolean mIsTabletMode = false;
    private ImageView mIndicator1 = null;
    private ImageView mIndicator2 = null;
    private ImageButton mPickerAirView = null;
    /**
     * Focus target beyond the outer row of each page, set by setBrushColorDownFocus; with -1 those
     * buttons and the picker link to themselves, so the key press leaves focus where it is.
     */
    private int mNextFocusId = -1;
    /**
     * Shows the picker's focus ring image only while the picker holds focus; 0 and 8 are
     * View.VISIBLE and View.GONE.
     */
    private View.OnFocusChangeListener mPickerBtnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                SpenBrushColorView.this.mPickerButtonFocus.setVisibility(0);
            } else {
                SpenBrushColorView.this.mPickerButtonFocus.setVisibility(8);
            }
        }
    };
    /**
     * Orientation last given to setOrientationMode, starting at 1; the focus wiring handles 2 on
     * its own path and every other value alike.
     */
    int mOrientation = 1;
    /**
     * Reports the picker tap before opening the popup, so the listener hears of it even when
     * showDialog opens nothing because a popup is already showing or a dismissal is still pending.
     */
    private final View.OnClickListener mColorPickerClickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(SpenBrushColorView.TAG, "onClick colorPicker");
            if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onColorPickerSelected();
            }
            SpenBrushColorView.this.showDialog();
        }
    };
    /**
     * Passed to the SPenUtilImage helper, which loads the cursor backgrounds.
     */
    private final String mCustom_imagepath;
    /**
     * Finds the tapped view's index by an identity scan over all sixteen buttons; a view not in
     * the array runs the loop out and nothing happens. onColorSelected receives the index plus
     * one, e.g. the third button on page two, index 10, reports 11.
     */
    private final View.OnClickListener mColorClickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = 0;
            String ColorPickerDescriptionString = SpenBrushColorView.this.getResources().getString(R.string.pen_string_color_picker);
            String buttonString = SpenBrushColorView.this.getResources().getString(R.string.pen_string_button);
            while (true) {
                if (i < 16) {
                    if (!v.equals(SpenBrushColorView.this.mColorButton[i])) {
                        i++;
                    } else {
                        if (SpenBrushColorView.this.mActionListener != null) {
                            SpenBrushColorView.this.mActionListener.onColorSelected(i + 1);
                            SpenBrushColorView.this.mActionListener.onColorSelectType(0);
                        }
                        // The cursor takes the tapped button's own LayoutParams object, so it sits
                        // on exactly the same rules and margins as the button. The cursor is
                        // chosen by the page shown, which is the page holding the tapped button.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        if (SpenBrushColorView.this.mTableIndex == 0) {
                            SpenBrushColorView.this.mColorSelectedCursor1.setVisibility(0);
                            SpenBrushColorView.this.mColorSelectedCursor2.setVisibility(8);
                            SpenBrushColorView.this.mPickerSelectedCursor.setVisibility(8);
                            SpenBrushColorView.this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + buttonString);
                            SpenBrushColorView.this.mColorSelectedCursor1.setLayoutParams(params);
                            SpenBrushColorView.this.colorSelectAnimation(SpenBrushColorView.this.mColorSelectedCursor1);
                        } else if (SpenBrushColorView.this.mTableIndex == 1) {
                            SpenBrushColorView.this.mColorSelectedCursor2.setVisibility(0);
                            SpenBrushColorView.this.mColorSelectedCursor1.setVisibility(8);
                            SpenBrushColorView.this.mPickerSelectedCursor.setVisibility(8);
                            SpenBrushColorView.this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + buttonString);
                            SpenBrushColorView.this.mColorSelectedCursor2.setLayoutParams(params);
                            SpenBrushColorView.this.colorSelectAnimation(SpenBrushColorView.this.mColorSelectedCursor2);
                        } else {
                            SpenBrushColorView.this.mColorSelectedCursor1.setVisibility(8);
                            SpenBrushColorView.this.mColorSelectedCursor2.setVisibility(8);
                            SpenBrushColorView.this.mPickerSelectedCursor.setVisibility(0);
                            SpenBrushColorView.this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + SpenBrushColorView.this.getResources().getString(R.string.pen_string_selected));
                        }
                        // Index and labels are updated before the two accessibility events are
                        // sent, so the button announces its new selected state.
                        SpenBrushColorView.this.mSelectedItemIndex = i;
                        SpenBrushColorView.this.setColorContentDescritionTableSet();
                        v.sendAccessibilityEvent(65536);
                        v.sendAccessibilityEvent(32768);
                        Log.d(SpenBrushColorView.TAG, "color click index=" + i);
                        // Row i / 8, column i % 8. For index 15 in eraser pen mode this still
                        // stores the table entry, although that button shows the eraser and the
                        // color is not reported below.
                        SpenBrushColorView.this.mColor = SpenBrushColorView.this.mColorTableSet[i / 8][i % 8];
                        if (!SpenBrushColorView.isEraserPenMode) {
                            Log.d(SpenBrushColorView.TAG, "onClick color=" + SpenBrushColorView.this.mColor);
                            if (SpenBrushColorView.this.mActionListener != null) {
                                SpenBrushColorView.this.mActionListener.onColorChanged(SpenBrushColorView.this.mColor);
                            }
                        }
                        // In eraser pen mode buttons 0-14 switch back to drawing and report their
                        // color; button 15, painted as the eraser, only enables the eraser and
                        // reports no color.
                        if (SpenBrushColorView.isEraserPenMode) {
                            if (i < 15) {
                                Log.d(SpenBrushColorView.TAG, "color click - change to color mode");
                                Log.d(SpenBrushColorView.TAG, "onClick color=" + SpenBrushColorView.this.mColor);
                                if (SpenBrushColorView.this.mActionListener != null) {
                                    SpenBrushColorView.this.mActionListener.onEraserEnabled(false);
                                    SpenBrushColorView.this.mActionListener.onColorChanged(SpenBrushColorView.this.mColor);
                                }
                            } else {
                                Log.d(SpenBrushColorView.TAG, "color click - change to eraser mode");
                                if (SpenBrushColorView.this.mActionListener != null) {
                                    SpenBrushColorView.this.mActionListener.onEraserEnabled(true);
                                }
                            }
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    };
    /**
     * Relays each popup event unchanged to the ActionListener, skipping it while no listener is
     * set.
     */
    SpenColorGradationPopup.ColorPickerListener mColorPickerListener = new SpenColorGradationPopup.ColorPickerListener() {
        @Override
        public void onColorPickerUsage(int count) {
            if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onColorPickerUsage(count);
            }
        }

        @Override
        public void onRecentColorSelected() {
            if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onRecentColorSelected();
            }
        }

        @Override
        public void onColorPickerSpuit() {
            if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onColorPickerSpuit();
            }
        }

        @Override
        public void onColorCirclePressed() {
            if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onColorCirclePressed();
            }
        }

        @Override
        public void onColorSeekBarPressed() {
            if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onColorSeekBarPressed();
            }
        }
    };
    /**
     * Handles a color chosen in the popup: reports selection type 1 (picker), stores and reports
     * the color, leaving eraser mode first when needed, then searches the tables so that a color
     * also present in a table is shown as that button's selection.
     */
    private final SpenColorGradationPopup.ColorPickerGradientChangedListener mColorPickerGradientChangedListener = new SpenColorGradationPopup.ColorPickerGradientChangedListener() {
        @Override
        public void onColorChanged(int nColor) {
            if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onColorSelectType(1);
            }
            Log.d(SpenBrushColorView.TAG, "color picker changed color=" + nColor);
            SpenBrushColorView.this.mColor = nColor;
            if (SpenBrushColorView.isEraserPenMode) {
                Log.d(SpenBrushColorView.TAG, "color picker - change to color mode");
                if (SpenBrushColorView.this.mActionListener != null) {
                    SpenBrushColorView.this.mActionListener.onEraserEnabled(false);
                    SpenBrushColorView.this.mActionListener.onColorChanged(nColor);
                }
            } else if (SpenBrushColorView.this.mActionListener != null) {
                SpenBrushColorView.this.mActionListener.onColorChanged(nColor);
            }
            // All cursors are hidden before the search, so only the one chosen by the search is
            // visible afterwards.
            SpenBrushColorView.this.mColorSelectedCursor1.setVisibility(8);
            SpenBrushColorView.this.mColorSelectedCursor2.setVisibility(8);
            SpenBrushColorView.this.mPickerSelectedCursor.setVisibility(8);
            String ColorPickerDescriptionString = SpenBrushColorView.this.getResources().getString(R.string.pen_string_color_picker);
            String buttonString = SpenBrushColorView.this.getResources().getString(R.string.pen_string_button);
            int i = 0;
            // The lowest index whose entry equals mColor wins, page 0 before page 1. Each miss
            // marks the picker and sets the index to -1, so if all sixteen miss the picker stays
            // marked. Example: a color equal to mColorTableSet[1][2] misses indexes 0-9, matches
            // at 10, hides the picker cursor again and puts cursor 2 on button 10.
            while (true) {
                if (i < 16) {
                    if (i < 8 && SpenBrushColorView.this.mColor == SpenBrushColorView.this.mColorTableSet[0][i]) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) SpenBrushColorView.this.mColorButton[i].getLayoutParams();
                        SpenBrushColorView.this.mColorSelectedCursor1.setVisibility(0);
                        SpenBrushColorView.this.mColorSelectedCursor2.setVisibility(8);
                        SpenBrushColorView.this.mPickerSelectedCursor.setVisibility(8);
                        SpenBrushColorView.this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + buttonString);
                        SpenBrushColorView.this.mColorSelectedCursor1.setLayoutParams(params);
                        // A match on the hidden page slides the flipper to it and swaps the dot
                        // colors, keeping mTableIndex equal to the page shown.
                        if (SpenBrushColorView.this.mTableIndex == 1) {
                            Animation leftInAnim = AnimationUtils.loadAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_in_left_to_right);
                            SpenBrushColorView.this.mPalleteflipper.setInAnimation(leftInAnim);
                            SpenBrushColorView.this.mPalleteflipper.setOutAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_out_left_to_right);
                            SpenBrushColorView.this.mPalleteflipper.showPrevious();
                            SpenBrushColorView.this.mTableIndex = 0;
                            SpenBrushColorView.this.mIndicatorGradient1.setColor(SpenBrushColorView.ACTIVATION_COLOR);
                            SpenBrushColorView.this.mIndicatorGradient2.setColor(SpenBrushColorView.DEACTIVATION_COLOR);
                        }
                        SpenBrushColorView.this.mSelectedItemIndex = i;
                        break;
                    } else if (i < 8 || SpenBrushColorView.this.mColor != SpenBrushColorView.this.mColorTableSet[1][i - 8]) {
                        SpenBrushColorView.this.mColorSelectedCursor1.setVisibility(8);
                        SpenBrushColorView.this.mColorSelectedCursor2.setVisibility(8);
                        SpenBrushColorView.this.mPickerSelectedCursor.setVisibility(0);
                        SpenBrushColorView.this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + SpenBrushColorView.this.getResources().getString(R.string.pen_string_selected));
                        SpenBrushColorView.this.mSelectedItemIndex = -1;
                        i++;
                    } else {
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) SpenBrushColorView.this.mColorButton[i].getLayoutParams();
                        SpenBrushColorView.this.mColorSelectedCursor2.setVisibility(0);
                        SpenBrushColorView.this.mColorSelectedCursor1.setVisibility(8);
                        SpenBrushColorView.this.mPickerSelectedCursor.setVisibility(8);
                        SpenBrushColorView.this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + buttonString);
                        SpenBrushColorView.this.mColorSelectedCursor2.setLayoutParams(params2);
                        if (SpenBrushColorView.this.mTableIndex == 0) {
                            Animation rightInAnim = AnimationUtils.loadAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_in_right_to_left);
                            SpenBrushColorView.this.mPalleteflipper.setInAnimation(rightInAnim);
                            SpenBrushColorView.this.mPalleteflipper.setOutAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_out_right_to_left);
                            SpenBrushColorView.this.mPalleteflipper.showNext();
                            SpenBrushColorView.this.mTableIndex = 1;
                            SpenBrushColorView.this.mIndicatorGradient1.setColor(SpenBrushColorView.DEACTIVATION_COLOR);
                            SpenBrushColorView.this.mIndicatorGradient2.setColor(SpenBrushColorView.ACTIVATION_COLOR);
                        }
                        SpenBrushColorView.this.mSelectedItemIndex = i;
                        break;
                    }
                } else {
                    break;
                }
            }
            SpenBrushColorView.this.setColorContentDescritionTableSet();
        }
    };
    String[] mColorArray1 = null;
    String[] mColorArray2 = null;
    private SPenUtilImage mUtilImage = null;
    private SpenUtilLayout mUtilLayout = null;
    private SPenUtilText mUtilText = null;
    private SpenUtilTypedArray mUtilTypedArray = null;
    private RelativeLayout mCanvasLayout = null;
    private Display mDisplay = null;
    Context mContext = null;
    /**
     * Direction 0 slides the previous page in from the left, direction 1 the next page in from the
     * right, and other values do nothing. With two pages either direction lands on the other page,
     * which is why both cases simply toggle mTableIndex before the focus links are rebuilt for it.
     */
    private final SpenSwipeDetector.SwipeDetectListener mPalleteSwipeListener = new SpenSwipeDetector.SwipeDetectListener() {
        @Override
        public void onSwipe(int nDir) {
            switch (nDir) {
                case 0:
                    if (SpenBrushColorView.this.mActionListener != null) {
                        SpenBrushColorView.this.mActionListener.onColorSwipe();
                    }
                    Animation leftInAnim = AnimationUtils.loadAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_in_left_to_right);
                    SpenBrushColorView.this.mPalleteflipper.setInAnimation(leftInAnim);
                    SpenBrushColorView.this.mPalleteflipper.setOutAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_out_left_to_right);
                    SpenBrushColorView.this.mPalleteflipper.showPrevious();
                    if (SpenBrushColorView.this.mTableIndex == 1) {
                        Log.d(SpenBrushColorView.TAG, "mPalleteSwipeListener setFocus table 0");
                        SpenBrushColorView.this.mTableIndex = 0;
                        SpenBrushColorView.this.mIndicatorGradient1.setColor(SpenBrushColorView.ACTIVATION_COLOR);
                        SpenBrushColorView.this.mIndicatorGradient2.setColor(SpenBrushColorView.DEACTIVATION_COLOR);
                    } else {
                        Log.d(SpenBrushColorView.TAG, "mPalleteSwipeListener setFocus table 1");
                        SpenBrushColorView.this.mTableIndex = 1;
                        SpenBrushColorView.this.mIndicatorGradient1.setColor(SpenBrushColorView.DEACTIVATION_COLOR);
                        SpenBrushColorView.this.mIndicatorGradient2.setColor(SpenBrushColorView.ACTIVATION_COLOR);
                    }
                    SpenBrushColorView spenBrushColorView = SpenBrushColorView.this;
                    spenBrushColorView.setFocusColorButtonsViews(spenBrushColorView.mOrientation);
                    // With an accessory keyboard attached, or on the one device model named here,
                    // focus moves to the first button of the new page (0 or 8) instead of staying
                    // on the page that slid away.
                    if (SpenBrushColorView.this.isAccessoryKeyboardState() != 0 || Build.MODEL.contains("SM-W201")) {
                        if (SpenBrushColorView.this.mTableIndex == 0) {
                            SpenBrushColorView.this.mColorButton[0].requestFocusFromTouch();
                            return;
                        } else {
                            SpenBrushColorView.this.mColorButton[8].requestFocusFromTouch();
                            return;
                        }
                    }
                    return;
                case 1:
                    if (SpenBrushColorView.this.mActionListener != null) {
                        SpenBrushColorView.this.mActionListener.onColorSwipe();
                    }
                    Animation rightInAnim = AnimationUtils.loadAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_in_right_to_left);
                    SpenBrushColorView.this.mPalleteflipper.setInAnimation(rightInAnim);
                    SpenBrushColorView.this.mPalleteflipper.setOutAnimation(SpenBrushColorView.this.mContext, R.anim.brush_color_slide_out_right_to_left);
                    SpenBrushColorView.this.mPalleteflipper.showNext();
                    if (SpenBrushColorView.this.mTableIndex == 1) {
                        Log.d(SpenBrushColorView.TAG, "mPalleteSwipeListener setFocus table 0");
                        SpenBrushColorView.this.mTableIndex = 0;
                        SpenBrushColorView.this.mIndicatorGradient1.setColor(SpenBrushColorView.ACTIVATION_COLOR);
                        SpenBrushColorView.this.mIndicatorGradient2.setColor(SpenBrushColorView.DEACTIVATION_COLOR);
                    } else {
                        Log.d(SpenBrushColorView.TAG, "mPalleteSwipeListener setFocus table 1");
                        SpenBrushColorView.this.mTableIndex = 1;
                        SpenBrushColorView.this.mIndicatorGradient1.setColor(SpenBrushColorView.DEACTIVATION_COLOR);
                        SpenBrushColorView.this.mIndicatorGradient2.setColor(SpenBrushColorView.ACTIVATION_COLOR);
                    }
                    SpenBrushColorView spenBrushColorView2 = SpenBrushColorView.this;
                    spenBrushColorView2.setFocusColorButtonsViews(spenBrushColorView2.mOrientation);
                    if (SpenBrushColorView.this.isAccessoryKeyboardState() != 0 || Build.MODEL.contains("SM-W201")) {
                        if (SpenBrushColorView.this.mTableIndex == 0) {
                            SpenBrushColorView.this.mColorButton[0].requestFocusFromTouch();
                            return;
                        } else {
                            SpenBrushColorView.this.mColorButton[8].requestFocusFromTouch();
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Set on the root layout: consumes every touch and asks the parents not to intercept, so
     * touches on empty parts of the panel go to neither the views behind it nor a scrolling
     * parent.
     */
    private final View.OnTouchListener mOnConsumedTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            SpenBrushColorView.this.requestDisallowInterceptTouchEvent(true);
            return true;
        }
    };
    /**
     * Consumes hover events on the root layout in the same way.
     */
    private final View.OnHoverListener mOnConsumedHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Pixel sizes read from dimension resources in the constructor: FOCUS_MARGIN offsets a focus
     * ring from its button's margins, COLOR_SIZE sizes the selection cursors and FOCUS_SIZE the
     * focus rings.
     */
    int FOCUS_MARGIN = 0;
    private int COLOR_SIZE = 0;
    private int FOCUS_SIZE = 0;
    /**
     * Focus target beyond the picker button, set by setNextFocus and read only by
     * setBrushColorFocusWhenExpand; -1 leaves that link unchanged.
     */
    private int mColorPickerNextFocusId = -1;
    /**
     * Moves the shown page's focus ring onto the focused button by copying the button's margins
     * minus FOCUS_MARGIN, e.g. a button at left 40, top 10 with a margin of 4 puts the ring at 36,
     * 6. The null check matters because initView attaches this listener in setColorTable before
     * setFocusCursor creates the rings.
     */
    private View.OnFocusChangeListener mColorFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (SpenBrushColorView.this.mColorFocusedCursor1 != null && SpenBrushColorView.this.mColorFocusedCursor2 != null) {
                if (hasFocus) {
                    RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    RelativeLayout.LayoutParams focusParams = null;
                    if (SpenBrushColorView.this.mTableIndex == 0) {
                        focusParams = (RelativeLayout.LayoutParams) SpenBrushColorView.this.mColorFocusedCursor1.getLayoutParams();
                    } else {
                        focusParams = (RelativeLayout.LayoutParams) SpenBrushColorView.this.mColorFocusedCursor2.getLayoutParams();
                    }
                    focusParams.leftMargin = vp.leftMargin - SpenBrushColorView.this.FOCUS_MARGIN;
                    focusParams.topMargin = vp.topMargin - SpenBrushColorView.this.FOCUS_MARGIN;
                    if (SpenBrushColorView.this.mTableIndex == 0) {
                        SpenBrushColorView.this.mColorFocusedCursor1.setVisibility(0);
                        SpenBrushColorView.this.mColorFocusedCursor2.setVisibility(8);
                        SpenBrushColorView.this.mColorFocusedCursor1.setLayoutParams(focusParams);
                        return;
                    }
                    SpenBrushColorView.this.mColorFocusedCursor2.setVisibility(0);
                    SpenBrushColorView.this.mColorFocusedCursor1.setVisibility(8);
                    SpenBrushColorView.this.mColorFocusedCursor2.setLayoutParams(focusParams);
                } else if (SpenBrushColorView.this.mTableIndex == 0) {
                    SpenBrushColorView.this.mColorFocusedCursor1.setVisibility(8);
                } else {
                    SpenBrushColorView.this.mColorFocusedCursor2.setVisibility(8);
                }
            }
        }
    };

    /**
     * Receives every outward event of this view. In the code here onColorSelected gets a one-based
     * button index, onColorSelectType gets 0 for a table color and 1 for a picker color,
     * onEraserEnabled switches eraser pen mode, and the other calls mirror popup events, swipes
     * and the picker tap.
     */
    protected interface ActionListener {
        void onColorChanged(int i);

        void onColorCirclePressed();

        void onColorPickerSelected();

        void onColorPickerSpuit();

        void onColorPickerUsage(int i);

        void onColorSeekBarPressed();

        void onColorSelectType(int i);

        void onColorSelected(int i);

        void onColorSwipe();

        void onDismissColorPickerSpuit();

        void onEraserEnabled(boolean z);

        void onMixerChanged();

        void onPalleteChanged(boolean z);

        void onRecentColorSelected();
    }

    /**
     * A negative type starts on page 0; any other value is stored as the starting page unchanged.
     * The pixel sizes and color name arrays are read before initView because the build steps there
     * use them.
     */
    public SpenBrushColorView(Context context, String CUSTOM_IMAGEPATH, RelativeLayout canvasViewLayout, int type) {
        super(context);
        this.mContext = context;
        this.mCustom_imagepath = CUSTOM_IMAGEPATH;
        this.mUtilImage = new SPenUtilImage(context, this.mCustom_imagepath, 1.0f);
        this.mUtilLayout = new SpenUtilLayout(this.mContext);
        this.mUtilText = new SPenUtilText(this.mContext);
        this.mUtilTypedArray = new SpenUtilTypedArray(this.mContext);
        this.mCanvasLayout = canvasViewLayout;
        if (type < 0) {
            this.mTableIndex = 0;
        } else {
            this.mTableIndex = type;
        }
        this.mIsDismissCalled = false;
        this.COLOR_SIZE = this.mUtilLayout.getDimensionPixelSize("brush_color_setting_circle_size");
        this.FOCUS_SIZE = this.mUtilLayout.getDimensionPixelSize("brush_color_setting_circle_focus_size");
        this.FOCUS_MARGIN = this.mUtilLayout.getDimensionPixelSize("brush_color_setting_circle_focus_margin");
        this.mColorArray1 = getResources().getStringArray(R.array.spen_setting_brush_color_table_string_1);
        this.mColorArray2 = getResources().getStringArray(R.array.spen_setting_brush_color_table_string_2);
        initView();
    }

    /**
     * Order matters: the picker, flipper and pallet views are found before setColorTable attaches
     * listeners to them and before focus links name the picker, and the cursors are added to each
     * pallet only after setColorTable has taken its first eight children as buttons, so the added
     * cursors never shift those child indexes.
     */
    private void initView() {
        int widthDp;
        this.localDisplayMetrics = this.mContext.getResources().getDisplayMetrics();
        this.mDisplay = ((WindowManager) this.mContext.getSystemService("window")).getDefaultDisplay();
        RelativeLayout.LayoutParams params = null;
        // Tablet layout when the shorter physical side is at least 768dp
        if (SDK_VERSION > 23) {
            // The divisor is an integer division, e.g. density 420 gives 2, so a 1600 px short
            // side counts as 800 dp and selects the tablet layout.
            if (this.mDisplay.getMode().getPhysicalWidth() < this.mDisplay.getMode().getPhysicalHeight()) {
                widthDp = this.mDisplay.getMode().getPhysicalWidth() / (DisplayMetrics.DENSITY_DEVICE_STABLE / 160);
            } else {
                widthDp = this.mDisplay.getMode().getPhysicalHeight() / (DisplayMetrics.DENSITY_DEVICE_STABLE / 160);
            }
            if (widthDp >= 768) {
                this.mIsTabletMode = true;
            }
        }
        // When the API check above fails mIsTabletMode stays false, so those platforms get the
        // phone layout and size.
        if (this.mIsTabletMode) {
            this.mTotalLayout = (RelativeLayout) this.mUtilLayout.getLayout("setting_brush_color_setting_tablet");
            params = new RelativeLayout.LayoutParams(this.mUtilLayout.getDimensionPixelSize("brush_color_setting_width_tablet"), this.mUtilLayout.getDimensionPixelSize("brush_color_setting_height_tablet"));
        } else {
            this.mTotalLayout = (RelativeLayout) this.mUtilLayout.getLayout("setting_brush_color_setting");
            params = new RelativeLayout.LayoutParams(this.mUtilLayout.getDimensionPixelSize("brush_color_setting_width"), this.mUtilLayout.getDimensionPixelSize("brush_color_setting_height"));
        }
        setLayoutParams(params);
        // Both listeners consume their events, so touch and hover on the panel's empty space never
        // reach views behind it.
        this.mTotalLayout.setOnTouchListener(this.mOnConsumedTouchListener);
        this.mTotalLayout.setOnHoverListener(this.mOnConsumedHoverListener);
        setColorPickerButton();
        setPalleteSwipe();
        setColorTable();
        setColorTableIndicator();
        setSelectedCursor();
        setFocusCursor();
        // A starting page of 1 flips without animation so the panel opens already on page two, and
        // swaps the dot colors that setColorTableIndicator set for page 0.
        if (this.mTableIndex == 1) {
            this.mPalleteflipper.setInAnimation(null);
            this.mPalleteflipper.setOutAnimation(null);
            this.mPalleteflipper.showNext();
            this.mIndicatorGradient1.setColor(DEACTIVATION_COLOR);
            this.mIndicatorGradient2.setColor(ACTIVATION_COLOR);
        }
        setFocusColorButtonsViews(this.mOrientation);
        // These run after setFocusColorButtonsViews and override the picker's right, up and down
        // links set there, pointing them at the picker itself; only its links in other directions
        // keep the values set there.
        this.mPickerButton.setNextFocusRightId(getPickerButtonId());
        this.mPickerButton.setNextFocusUpId(getPickerButtonId());
        this.mPickerButton.setNextFocusDownId(getPickerButtonId());
        addView(this.mTotalLayout);
    }

    // Links keyboard focus between the 2x4 color buttons of both tables, the picker button and neighbouring views
    final void setFocusColorButtonsViews(int orientation) {
        // Button index is row * 4 + column + page * 8, e.g. page 1, row 1, column 2 gives 14. In
        // orientation 2 the grid is walked rotated: up and down step along a row's columns, with
        // column 3 leading up to the picker, while left and right step between rows. Other
        // orientations step along columns with left and right, and between rows with up and down.
        Log.d(TAG, "setFocusColorButtonsViews :" + orientation);
        Log.d(TAG, "setFocusColorButtonsViews mTableIndex:" + this.mTableIndex);
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 4; j++) {
                    int index = (i * 4) + j + (k * 8);
                    if (orientation == 2) {
                        if (i == 0) {
                            if (j == 0) {
                                this.mColorButton[index].setNextFocusUpId(this.mColorButton[index + 1].getId());
                                if (this.mBtFocusLeftViewId != -1) {
                                    this.mColorButton[index].setNextFocusDownId(this.mBtFocusLeftViewId);
                                    this.mBtFocusLeftView.setNextFocusUpId(this.mColorButton[index].getId());
                                }
                            } else if (j == 3) {
                                this.mColorButton[index].setNextFocusDownId(this.mColorButton[index - 1].getId());
                                this.mColorButton[index].setNextFocusUpId(this.mPickerButton.getId());
                                // Set once per page and page 1 is processed last, so after the
                                // loop the picker's down link is button 11 whichever page is
                                // shown; mBtFocusLeftView's up link likewise ends at button 8.
                                this.mPickerButton.setNextFocusDownId(this.mColorButton[index].getId());
                            } else {
                                this.mColorButton[index].setNextFocusUpId(this.mColorButton[index + 1].getId());
                                this.mColorButton[index].setNextFocusDownId(this.mColorButton[index - 1].getId());
                            }
                            this.mColorButton[index].setNextFocusLeftId(this.mColorButton[index].getId());
                            this.mColorButton[index].setNextFocusRightId(this.mColorButton[index + 4].getId());
                        } else if (i == 1) {
                            if (j == 0) {
                                this.mColorButton[index].setNextFocusUpId(this.mColorButton[index + 1].getId());
                                if (this.mBtFocusLeftViewId != -1) {
                                    this.mColorButton[index].setNextFocusDownId(this.mBtFocusLeftViewId);
                                }
                            } else if (j == 3) {
                                this.mColorButton[index].setNextFocusDownId(this.mColorButton[index - 1].getId());
                                this.mColorButton[index].setNextFocusUpId(this.mPickerButton.getId());
                            } else {
                                this.mColorButton[index].setNextFocusUpId(this.mColorButton[index + 1].getId());
                                this.mColorButton[index].setNextFocusDownId(this.mColorButton[index - 1].getId());
                            }
                            this.mColorButton[index].setNextFocusLeftId(this.mColorButton[index - 4].getId());
                            // Row 1's outward link leads to mNextFocusId, or to the button itself
                            // when none is set, which keeps focus in place on that key.
                            if (this.mNextFocusId == -1) {
                                this.mColorButton[index].setNextFocusRightId(this.mColorButton[index].getId());
                            } else {
                                this.mColorButton[index].setNextFocusRightId(this.mNextFocusId);
                            }
                        }
                    } else if (i == 0) {
                        if (j == 0) {
                            this.mColorButton[index].setNextFocusRightId(this.mColorButton[index + 1].getId());
                            if (this.mBtFocusLeftViewId != -1) {
                                this.mColorButton[index].setNextFocusLeftId(this.mBtFocusLeftViewId);
                                this.mBtFocusLeftView.setNextFocusRightId(this.mColorButton[index].getId());
                            }
                        } else if (j == 3) {
                            this.mColorButton[index].setNextFocusLeftId(this.mColorButton[index - 1].getId());
                            // Layout direction 0 is left-to-right. In right-to-left layouts the
                            // picker is reached with the left key, so the left link set just above
                            // is replaced by the picker; row 1 below links right to the picker in
                            // both directions. As above, page 1 is processed last, so the picker's
                            // link back and mBtFocusLeftView's right link end at buttons 11 and 8.
                            if (this.mContext.getResources().getConfiguration().getLayoutDirection() == 0) {
                                this.mColorButton[index].setNextFocusRightId(this.mPickerButton.getId());
                                this.mPickerButton.setNextFocusLeftId(this.mColorButton[index].getId());
                            } else {
                                this.mColorButton[index].setNextFocusLeftId(this.mPickerButton.getId());
                                this.mPickerButton.setNextFocusRightId(this.mColorButton[index].getId());
                            }
                        } else {
                            this.mColorButton[index].setNextFocusRightId(this.mColorButton[index + 1].getId());
                            this.mColorButton[index].setNextFocusLeftId(this.mColorButton[index - 1].getId());
                        }
                        this.mColorButton[index].setNextFocusUpId(this.mColorButton[index].getId());
                        this.mColorButton[index].setNextFocusDownId(this.mColorButton[index + 4].getId());
                    } else if (i == 1) {
                        if (j == 0) {
                            this.mColorButton[index].setNextFocusRightId(this.mColorButton[index + 1].getId());
                            if (this.mBtFocusLeftViewId != -1) {
                                this.mColorButton[index].setNextFocusLeftId(this.mBtFocusLeftViewId);
                            }
                        } else if (j == 3) {
                            this.mColorButton[index].setNextFocusLeftId(this.mColorButton[index - 1].getId());
                            this.mColorButton[index].setNextFocusRightId(this.mPickerButton.getId());
                        } else {
                            this.mColorButton[index].setNextFocusRightId(this.mColorButton[index + 1].getId());
                            this.mColorButton[index].setNextFocusLeftId(this.mColorButton[index - 1].getId());
                        }
                        this.mColorButton[index].setNextFocusUpId(this.mColorButton[index - 4].getId());
                        if (this.mNextFocusId == -1) {
                            this.mColorButton[index].setNextFocusDownId(this.mColorButton[index].getId());
                        } else {
                            this.mColorButton[index].setNextFocusDownId(this.mNextFocusId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only stores the id; it takes effect at the next setFocusColorButtonsViews or
     * setBrushColorFocusWhenExpand call.
     */
    protected void setBrushColorDownFocus(int nextFocus) {
        this.mNextFocusId = nextFocus;
    }

    /**
     * Links the palette to an outside view for keyboard focus and keeps the view and its id for
     * later setFocusColorButtonsViews calls. With inverse set only the picker is linked: toward
     * btFocusLeftView on one side, toward mColorPickerNextFocusId (when set) on the other, and to
     * itself or mNextFocusId across the other axis. Without inverse, column 0 of each row on both
     * pages also leads to btFocusLeftView and column 3 to the picker, and the outside view and
     * picker link back to the shown page's buttons 0 and 3, or 8 and 11.
     */
    protected void setBrushColorFocusWhenExpand(View btFocusLeftView, boolean inverse, int orientation) {
        this.mBtFocusLeftView = btFocusLeftView;
        this.mBtFocusLeftViewId = btFocusLeftView.getId();
        if (orientation == 2) {
            if (inverse) {
                this.mPickerButton.setNextFocusDownId(btFocusLeftView.getId());
                int pickerNextFocusId = this.mColorPickerNextFocusId;
                if (pickerNextFocusId != -1) {
                    this.mPickerButton.setNextFocusUpId(pickerNextFocusId);
                }
                this.mPickerButton.setNextFocusLeftId(this.mPickerButton.getId());
                if (this.mNextFocusId == -1) {
                    this.mPickerButton.setNextFocusRightId(this.mPickerButton.getId());
                } else {
                    this.mPickerButton.setNextFocusRightId(this.mNextFocusId);
                }
            } else {
                this.mColorButton[0].setNextFocusDownId(btFocusLeftView.getId());
                this.mColorButton[4].setNextFocusDownId(btFocusLeftView.getId());
                this.mColorButton[3].setNextFocusUpId(this.mPickerButton.getId());
                this.mColorButton[7].setNextFocusUpId(this.mPickerButton.getId());
                this.mColorButton[8].setNextFocusDownId(btFocusLeftView.getId());
                this.mColorButton[12].setNextFocusDownId(btFocusLeftView.getId());
                this.mColorButton[11].setNextFocusUpId(this.mPickerButton.getId());
                this.mColorButton[15].setNextFocusUpId(this.mPickerButton.getId());
                if (this.mTableIndex == 0) {
                    btFocusLeftView.setNextFocusUpId(this.mColorButton[0].getId());
                    this.mPickerButton.setNextFocusDownId(this.mColorButton[3].getId());
                } else {
                    btFocusLeftView.setNextFocusUpId(this.mColorButton[8].getId());
                    this.mPickerButton.setNextFocusDownId(this.mColorButton[11].getId());
                }
                int pickerNextFocusId = this.mColorPickerNextFocusId;
                if (pickerNextFocusId != -1) {
                    this.mPickerButton.setNextFocusUpId(pickerNextFocusId);
                }
                this.mPickerButton.setNextFocusLeftId(this.mPickerButton.getId());
                if (this.mNextFocusId == -1) {
                    this.mPickerButton.setNextFocusRightId(this.mPickerButton.getId());
                } else {
                    this.mPickerButton.setNextFocusRightId(this.mNextFocusId);
                }
            }
        } else if (inverse) {
            // Layout direction 0 (left-to-right) puts btFocusLeftView on the picker's left and the
            // onward target on its right; right-to-left mirrors both links.
            if (this.mContext.getResources().getConfiguration().getLayoutDirection() == 0) {
                this.mPickerButton.setNextFocusLeftId(btFocusLeftView.getId());
                int pickerNextFocusId = this.mColorPickerNextFocusId;
                if (pickerNextFocusId != -1) {
                    this.mPickerButton.setNextFocusRightId(pickerNextFocusId);
                }
            } else {
                this.mPickerButton.setNextFocusRightId(btFocusLeftView.getId());
                int pickerNextFocusId = this.mColorPickerNextFocusId;
                if (pickerNextFocusId != -1) {
                    this.mPickerButton.setNextFocusLeftId(pickerNextFocusId);
                }
            }
            this.mPickerButton.setNextFocusUpId(this.mPickerButton.getId());
            if (this.mNextFocusId == -1) {
                this.mPickerButton.setNextFocusDownId(this.mPickerButton.getId());
            } else {
                this.mPickerButton.setNextFocusDownId(this.mNextFocusId);
            }
        } else {
            this.mColorButton[0].setNextFocusLeftId(btFocusLeftView.getId());
            this.mColorButton[4].setNextFocusLeftId(btFocusLeftView.getId());
            this.mColorButton[3].setNextFocusRightId(this.mPickerButton.getId());
            this.mColorButton[7].setNextFocusRightId(this.mPickerButton.getId());
            this.mColorButton[8].setNextFocusLeftId(btFocusLeftView.getId());
            this.mColorButton[12].setNextFocusLeftId(btFocusLeftView.getId());
            this.mColorButton[11].setNextFocusRightId(this.mPickerButton.getId());
            this.mColorButton[15].setNextFocusRightId(this.mPickerButton.getId());
            if (this.mTableIndex == 0) {
                btFocusLeftView.setNextFocusRightId(this.mColorButton[0].getId());
                if (this.mContext.getResources().getConfiguration().getLayoutDirection() == 0) {
                    this.mPickerButton.setNextFocusLeftId(this.mColorButton[3].getId());
                } else {
                    this.mPickerButton.setNextFocusRightId(this.mColorButton[3].getId());
                }
            } else {
                btFocusLeftView.setNextFocusRightId(this.mColorButton[8].getId());
                if (this.mContext.getResources().getConfiguration().getLayoutDirection() == 0) {
                    this.mPickerButton.setNextFocusLeftId(this.mColorButton[11].getId());
                } else {
                    this.mPickerButton.setNextFocusRightId(this.mColorButton[11].getId());
                }
            }
            int pickerNextFocusId = this.mColorPickerNextFocusId;
            if (pickerNextFocusId != -1) {
                if (this.mContext.getResources().getConfiguration().getLayoutDirection() == 0) {
                    this.mPickerButton.setNextFocusRightId(pickerNextFocusId);
                } else {
                    this.mPickerButton.setNextFocusLeftId(pickerNextFocusId);
                }
            }
            this.mPickerButton.setNextFocusUpId(this.mPickerButton.getId());
            if (this.mNextFocusId == -1) {
                this.mPickerButton.setNextFocusDownId(this.mPickerButton.getId());
            } else {
                this.mPickerButton.setNextFocusDownId(this.mNextFocusId);
            }
        }
    }

    /**
     * Pops a cursor in: it scales from 10% to full size over 300 ms around the point (w/2, w/2)
     * and fades in over 200 ms. Measuring with an unspecified spec gives a width even before
     * layout; that width is used for both pivot coordinates, which is the center for a square view
     * such as the COLOR_SIZE cursors.
     */
    final void colorSelectAnimation(View v) {
        if (v != null) {
            int sizeSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
            v.measure(sizeSpec, sizeSpec);
            Animation scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, v.getMeasuredWidth() / 2.0f, v.getMeasuredWidth() / 2.0f);
            scale.setDuration(300L);
            Animation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(200L);
            if (Build.VERSION.SDK_INT >= 21) {
                // The curve's second control point has y = 1.34, above 1, so the scale overshoots
                // full size before settling.
                scale.setInterpolator(new PathInterpolator(0.09f, 0.91f, 0.46f, 1.34f));
            } else {
                LinearInterpolator animationInterpolator = new LinearInterpolator();
                animationInterpolator.getInterpolation(0.09f);
                scale.setInterpolator(animationInterpolator);
            }
            // False lets each child keep its own interpolator instead of sharing the set's, so the
            // fade stays linear while the scale overshoots.
            AnimationSet swipeAnimationSet = new AnimationSet(false);
            swipeAnimationSet.addAnimation(scale);
            swipeAnimationSet.addAnimation(alpha);
            v.startAnimation(swipeAnimationSet);
        }
    }

    /**
     * Finds the picker views and creates the picker's selection cursor, a hidden COLOR_SIZE view
     * placed in mPickerView by two layout rules; the selection paths show it when the color is in
     * neither table.
     */
    private void setColorPickerButton() {
        this.mPickerView = (RelativeLayout) this.mTotalLayout.findViewById(R.id.brush_color_picker_view);
        this.mPickerButton = this.mTotalLayout.findViewById(R.id.memo_drawing_picker_btn);
        this.mPickerButtonFocus = (ImageView) this.mTotalLayout.findViewById(R.id.memo_drawing_picker_btn_focus);
        this.mPickerButton.setOnFocusChangeListener(this.mPickerBtnFocusChangeListener);
        this.mPickerButton.setOnClickListener(this.mColorPickerClickListenter);
        this.mPickerAirView = (ImageButton) this.mTotalLayout.findViewById(R.id.memo_drawing_picker_btn_air_view);
        String ColorPickerDescriptionString = this.mContext.getResources().getString(R.string.pen_string_color_picker);
        this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + this.mContext.getResources().getString(R.string.pen_string_button));
        this.mPickerAirView.setContentDescription(ColorPickerDescriptionString);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.COLOR_SIZE, this.COLOR_SIZE);
        this.mPickerSelectedCursor = new View(this.mContext);
        params.addRule(21);
        params.addRule(15);
        this.mPickerSelectedCursor.setLayoutParams(params);
        this.mUtilImage.setSprViewBackground(this.mPickerSelectedCursor, "note_drawing_setting_color_selected");
        this.mPickerSelectedCursor.setVisibility(8);
        this.mPickerView.addView(this.mPickerSelectedCursor);
    }

    /**
     * One detector serves both pages; setColorTable also attaches it to every button, so a swipe
     * that starts on a button still flips pages.
     */
    private void setPalleteSwipe() {
        this.mPalleteflipper = (ViewFlipper) this.mTotalLayout.findViewById(R.id.brush_color_pallete_flipper);
        this.mPalleteSwipeDetector = new SpenSwipeDetector();
        this.mPalleteSwipeDetector.setSwipeDetectListener(this.mPalleteSwipeListener);
        this.mPallete1 = (RelativeLayout) this.mTotalLayout.findViewById(R.id.brush_color_pallete_1);
        this.mPallete2 = (RelativeLayout) this.mTotalLayout.findViewById(R.id.brush_color_pallete_2);
        this.mPallete1.setOnTouchListener(this.mPalleteSwipeDetector);
        this.mPallete2.setOnTouchListener(this.mPalleteSwipeDetector);
    }

    /**
     * Fills the table from the two color array resources whose names end in 1 and 2 and copies
     * eight names from each string array, which must hold at least eight entries. Each pallet's
     * first eight children are then taken as buttons, given a background, a fill color and the
     * shared click, focus and swipe listeners.
     */
    private void setColorTable() {
        // Builds an int[2][8] through reflection, the same shape as new int[2][8].
        this.mColorTableSet = (int[][]) Array.newInstance(Integer.TYPE, 2, 8);
        for (int i = 0; i < this.mColorTableSet.length; i++) {
            this.mUtilTypedArray.setColorArray(this.mColorTableSet[i], "spen_setting_brush_color_table_" + Integer.valueOf(i + 1).toString());
        }
        this.mColorTableSetStringName = (String[][]) Array.newInstance(String.class, 2, 8);
        this.mColorContentDescritionTableSet = (String[][]) Array.newInstance(String.class, 2, 8);
        for (int table = 0; table < 2; table++) {
            for (int j = 0; j < 8; j++) {
                if (table == 0) {
                    this.mColorTableSetStringName[table][j] = this.mColorArray1[j];
                } else {
                    this.mColorTableSetStringName[table][j] = this.mColorArray2[j];
                }
            }
        }
        this.mColorButton = new RelativeLayout[16];
        GradientDrawable colorOrigin = null;
        GradientDrawable colorBg = null;
        // The last button of the second table shows the eraser while in eraser pen mode
        for (int i = 0; i < 8; i++) {
            this.mColorButton[i] = (RelativeLayout) this.mPallete1.getChildAt(i);
            this.mColorButton[i].setOnFocusChangeListener(this.mColorFocusChangeListener);
            this.mColorButton[i + 8] = (RelativeLayout) this.mPallete2.getChildAt(i);
            this.mColorButton[i + 8].setOnFocusChangeListener(this.mColorFocusChangeListener);
            if (SDK_VERSION > 19) {
                // Each background is a ripple over the circle shape; the fill is set further down
                // on the shape layer found by its layer id.
                this.mColorButton[i].setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), this.mContext.getResources().getDrawable(R.drawable.brush_color_circle_shape, null), null));
                // Since i + 8 is at most 15, this is true only for button 15 while eraser pen mode
                // is on: i = 7 gives 15 and the eraser drawable, i = 6 gives 14 and a plain
                // circle.
                if (i + 8 >= 15 && (i + 8 != 15 || isEraserPenMode)) {
                    this.mColorButton[i + 8].setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), this.mContext.getResources().getDrawable(R.drawable.brush_color_circle_eraser, null), null));
                } else {
                    this.mColorButton[i + 8].setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), this.mContext.getResources().getDrawable(R.drawable.brush_color_circle_shape, null), null));
                }
            } else {
                this.mColorButton[i].setBackgroundResource(R.drawable.brush_color_circle_shape);
                if (i + 8 >= 15 && (i + 8 != 15 || isEraserPenMode)) {
                    this.mColorButton[i + 8].setBackgroundResource(R.drawable.brush_color_circle_eraser);
                } else {
                    this.mColorButton[i + 8].setBackgroundResource(R.drawable.brush_color_circle_shape);
                }
            }
            if (SDK_VERSION > 19) {
                // On this path layer 0 of the ripple is the LayerDrawable holding the shape; on
                // the older path below the background itself is that LayerDrawable.
                colorOrigin = (GradientDrawable) ((LayerDrawable) ((RippleDrawable) this.mColorButton[i].getBackground()).getDrawable(0)).findDrawableByLayerId(R.id.spen_brush_color_item_shape);
                if (i + 8 >= 15 && (i + 8 != 15 || isEraserPenMode)) {
                    colorBg = null;
                } else {
                    colorBg = (GradientDrawable) ((LayerDrawable) ((RippleDrawable) this.mColorButton[i + 8].getBackground()).getDrawable(0)).findDrawableByLayerId(R.id.spen_brush_color_item_shape);
                }
            } else {
                colorOrigin = (GradientDrawable) ((LayerDrawable) this.mColorButton[i].getBackground()).findDrawableByLayerId(R.id.spen_brush_color_item_shape);
                if (i + 8 >= 15 && (i + 8 != 15 || isEraserPenMode)) {
                    colorBg = null;
                } else {
                    colorBg = (GradientDrawable) ((LayerDrawable) this.mColorButton[i + 8].getBackground()).findDrawableByLayerId(R.id.spen_brush_color_item_shape);
                }
            }
            colorOrigin.setColor(this.mColorTableSet[0][i]);
            // Button 15 in eraser pen mode has no shape looked up (colorBg is null), so its color
            // is left unset.
            if (i + 8 < 15 || (i + 8 == 15 && !isEraserPenMode)) {
                colorBg.setColor(this.mColorTableSet[1][i]);
            }
            this.mColorButton[i].setOnClickListener(this.mColorClickListenter);
            this.mColorButton[i + 8].setOnClickListener(this.mColorClickListenter);
            // Buttons carry the swipe detector as well as the click listener, so a press on a
            // button can either select it or start a page swipe.
            this.mColorButton[i].setOnTouchListener(this.mPalleteSwipeDetector);
            this.mColorButton[i + 8].setOnTouchListener(this.mPalleteSwipeDetector);
        }
    }

    /**
     * Rebuilds every button's spoken label as its color name followed by the selected or
     * not-selected string; only mSelectedItemIndex is marked, so with -1 all sixteen read as not
     * selected. The null checks make it do nothing once close has cleared the tables.
     */
    final void setColorContentDescritionTableSet() {
        if (this.mUtilText != null && this.mColorContentDescritionTableSet != null && this.mColorTableSetStringName != null) {
            String SelectedString = this.mContext.getResources().getString(R.string.pen_string_selected);
            String NotSelectedString = this.mContext.getResources().getString(R.string.pen_string_not_selected);
            for (int i = 0; i < 16; i++) {
                if (i / 8 == 0) {
                    if (i == this.mSelectedItemIndex) {
                        this.mColorContentDescritionTableSet[i / 8][i % 8] = this.mColorArray1[i % 8] + " " + SelectedString;
                    } else {
                        this.mColorContentDescritionTableSet[i / 8][i % 8] = this.mColorArray1[i % 8] + " " + NotSelectedString;
                    }
                } else if (i == this.mSelectedItemIndex) {
                    this.mColorContentDescritionTableSet[i / 8][i % 8] = this.mColorArray2[i % 8] + " " + SelectedString;
                } else {
                    this.mColorContentDescritionTableSet[i / 8][i % 8] = this.mColorArray2[i % 8] + " " + NotSelectedString;
                }
            }
            for (int i = 0; i < 16; i++) {
                this.mColorButton[i].setContentDescription(this.mColorContentDescritionTableSet[i / 8][i % 8]);
            }
        }
    }

    /**
     * Two page dots whose fill is a GradientDrawable, layer 0 of the ripple on newer platforms and
     * the background itself otherwise; page 0 starts active.
     */
    private void setColorTableIndicator() {
        this.mIndicator1 = (ImageView) this.mTotalLayout.findViewById(R.id.brush_color_pallete_activation1);
        this.mIndicator2 = (ImageView) this.mTotalLayout.findViewById(R.id.brush_color_pallete_activation2);
        if (SDK_VERSION > 19) {
            this.mIndicator1.setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), this.mContext.getResources().getDrawable(R.drawable.brush_color_pallete_activation_shape), null));
            this.mIndicator2.setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), this.mContext.getResources().getDrawable(R.drawable.brush_color_pallete_activation_shape), null));
        } else {
            this.mIndicator1.setBackgroundResource(R.drawable.brush_color_pallete_activation_shape);
            this.mIndicator2.setBackgroundResource(R.drawable.brush_color_pallete_activation_shape);
        }
        if (SDK_VERSION > 19) {
            this.mIndicatorGradient1 = (GradientDrawable) ((RippleDrawable) this.mIndicator1.getBackground()).getDrawable(0);
            this.mIndicatorGradient2 = (GradientDrawable) ((RippleDrawable) this.mIndicator2.getBackground()).getDrawable(0);
        } else {
            this.mIndicatorGradient1 = (GradientDrawable) this.mIndicator1.getBackground();
            this.mIndicatorGradient2 = (GradientDrawable) this.mIndicator2.getBackground();
        }
        this.mIndicatorGradient1.setColor(ACTIVATION_COLOR);
        this.mIndicatorGradient2.setColor(DEACTIVATION_COLOR);
    }

    /**
     * Creates one hidden selection cursor per page. Both start with the same COLOR_SIZE
     * LayoutParams instance, and each selection path later hands a cursor the chosen button's
     * params, which moves it onto that button.
     */
    private void setSelectedCursor() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.COLOR_SIZE, this.COLOR_SIZE);
        this.mColorSelectedCursor1 = new View(this.mContext);
        this.mColorSelectedCursor1.setLayoutParams(params);
        this.mUtilImage.setSprViewBackground(this.mColorSelectedCursor1, "note_drawing_setting_color_selected");
        this.mColorSelectedCursor1.setVisibility(8);
        this.mPallete1.addView(this.mColorSelectedCursor1);
        this.mColorSelectedCursor2 = new View(this.mContext);
        this.mColorSelectedCursor2.setLayoutParams(params);
        this.mUtilImage.setSprViewBackground(this.mColorSelectedCursor2, "note_drawing_setting_color_selected");
        this.mColorSelectedCursor2.setVisibility(8);
        this.mPallete2.addView(this.mColorSelectedCursor2);
    }

    /**
     * Both rings share one oval drawable and one LayoutParams instance, so the in-place margin
     * edits in mColorFocusChangeListener move both; only one ring is visible at a time.
     */
    private void setFocusCursor() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.FOCUS_SIZE, this.FOCUS_SIZE);
        this.mColorFocusedCursor1 = new View(this.mContext);
        this.mColorFocusedCursor1.setLayoutParams(params);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(536870912);
        this.mColorFocusedCursor1.setBackground(drawable);
        this.mColorFocusedCursor1.setVisibility(8);
        this.mPallete1.addView(this.mColorFocusedCursor1);
        this.mColorFocusedCursor2 = new View(this.mContext);
        this.mColorFocusedCursor2.setLayoutParams(params);
        this.mColorFocusedCursor2.setBackground(drawable);
        this.mColorFocusedCursor2.setVisibility(8);
        this.mPallete2.addView(this.mColorFocusedCursor2);
    }

    /**
     * Selects a color from outside without notifying the listener. It runs the same lowest-index
     * search as the popup path: a match shows that page's cursor on the button and flips to its
     * page, no match leaves the picker cursor shown and mSelectedItemIndex at -1. Focus links and
     * labels are rebuilt afterwards for the resulting page and selection.
     */
    public void setColor(int color) {
        Log.d(TAG, "setColor = " + color);
        // Every bit set in this constant is forced on, so two inputs differing only in those bits
        // select the same button, and a table entry matches only if it has those bits set too.
        this.mColor = color | (-16777216);
        this.mColorSelectedCursor1.setVisibility(8);
        this.mColorSelectedCursor2.setVisibility(8);
        this.mPickerSelectedCursor.setVisibility(8);
        String ColorPickerDescriptionString = getResources().getString(R.string.pen_string_color_picker);
        String buttonString = getResources().getString(R.string.pen_string_button);
        int i = 0;
        while (true) {
            if (i < 16) {
                if (i < 8 && this.mColor == this.mColorTableSet[0][i]) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mColorButton[i].getLayoutParams();
                    this.mColorSelectedCursor1.setVisibility(0);
                    this.mColorSelectedCursor2.setVisibility(8);
                    this.mPickerSelectedCursor.setVisibility(8);
                    this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + buttonString);
                    this.mColorSelectedCursor1.setLayoutParams(params);
                    if (this.mTableIndex == 1) {
                        Animation leftInAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.brush_color_slide_in_left_to_right);
                        this.mPalleteflipper.setInAnimation(leftInAnim);
                        this.mPalleteflipper.setOutAnimation(this.mContext, R.anim.brush_color_slide_out_left_to_right);
                        this.mPalleteflipper.showPrevious();
                        this.mTableIndex = 0;
                        this.mIndicatorGradient1.setColor(ACTIVATION_COLOR);
                        this.mIndicatorGradient2.setColor(DEACTIVATION_COLOR);
                    }
                    this.mSelectedItemIndex = i;
                    break;
                } else if (i >= 8 && this.mColor == this.mColorTableSet[1][i - 8]) {
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.mColorButton[i].getLayoutParams();
                    this.mColorSelectedCursor2.setVisibility(0);
                    this.mColorSelectedCursor1.setVisibility(8);
                    this.mPickerSelectedCursor.setVisibility(8);
                    this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + buttonString);
                    this.mColorSelectedCursor2.setLayoutParams(params2);
                    if (this.mTableIndex == 0) {
                        Animation rightInAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.brush_color_slide_in_right_to_left);
                        this.mPalleteflipper.setInAnimation(rightInAnim);
                        this.mPalleteflipper.setOutAnimation(this.mContext, R.anim.brush_color_slide_out_right_to_left);
                        this.mPalleteflipper.showNext();
                        this.mTableIndex = 1;
                        this.mIndicatorGradient1.setColor(DEACTIVATION_COLOR);
                        this.mIndicatorGradient2.setColor(ACTIVATION_COLOR);
                    }
                    this.mSelectedItemIndex = i;
                    break;
                } else {
                    this.mColorSelectedCursor1.setVisibility(8);
                    this.mColorSelectedCursor2.setVisibility(8);
                    this.mPickerSelectedCursor.setVisibility(0);
                    this.mPickerButton.setContentDescription(ColorPickerDescriptionString + " " + getResources().getString(R.string.pen_string_selected));
                    this.mSelectedItemIndex = -1;
                    i++;
                }
            } else {
                break;
            }
        }
        setFocusColorButtonsViews(this.mOrientation);
        setColorContentDescritionTableSet();
    }

    /**
     * Only stores the flag; showDialog reads it the next time it opens a popup.
     */
    protected void setColorPickerSettingShown(boolean pickerChanged) {
        this.mColorPickerSettingShown = pickerChanged;
    }

    /**
     * The page being shown, as kept in mTableIndex.
     */
    protected int getColorTableIndex() {
        return this.mTableIndex;
    }

    protected int getColor() {
        return this.mColor;
    }

    /**
     * initView uses this id to point the picker's right, up and down links at the picker itself.
     */
    protected int getPickerButtonId() {
        return this.mPickerButton.getId();
    }

    /**
     * Dismisses any popup, releases the drawables of the buttons, cursors and this view, then
     * nulls the tables, buttons and context. The mContext check makes a second call do nothing.
     */
    public void close() {
        Log.d(TAG, "close");
        if (this.mContext != null) {
            SpenColorGradationPopup spenColorGradationPopup = this.mColorGradationPopup;
            if (spenColorGradationPopup != null) {
                spenColorGradationPopup.dismiss();
                this.mColorGradationPopup = null;
            }
            for (int i = 0; i < 16; i++) {
                this.mUtilImage.unbindDrawables(this.mColorButton[i]);
            }
            this.mUtilImage.unbindDrawables(this.mColorFocusedCursor1);
            this.mUtilImage.unbindDrawables(this.mColorFocusedCursor2);
            this.mUtilImage.unbindDrawables(this.mColorSelectedCursor1);
            this.mUtilImage.unbindDrawables(this.mColorSelectedCursor2);
            this.mUtilImage.unbindDrawables(this.mPickerSelectedCursor);
            this.mUtilImage.unbindDrawables(this);
            this.mUtilImage = null;
            this.mColorTableSet = null;
            this.mColorTableSetStringName = null;
            this.mColorContentDescritionTableSet = null;
            this.mColorButton = null;
            this.mContext = null;
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old, and null is accepted because every
     * callback site checks for it.
     */
    public void setColorChangedListener(ActionListener listener) {
        this.mActionListener = listener;
    }

    /**
     * Stores the orientation for later focus wiring and for popups opened later, forwards it to a
     * popup already showing, and rotates the three selection cursors: 0 degrees for orientation 1,
     * otherwise -90 in right-to-left layouts (direction 1) and 90 in left-to-right ones. Focus
     * links are rebuilt for the new orientation at the end.
     */
    public void setOrientationMode(int orientation) {
        this.mOrientation = orientation;
        Log.d(TAG, "setOrientationMode =" + orientation);
        SpenColorGradationPopup spenColorGradationPopup = this.mColorGradationPopup;
        if (spenColorGradationPopup != null && spenColorGradationPopup.isShowing()) {
            this.mColorGradationPopup.setOrientationMode(orientation);
        }
        if (this.mColorSelectedCursor1 != null && this.mColorSelectedCursor2 != null) {
            if (orientation == 1) {
                this.mColorSelectedCursor1.setRotation(0.0f);
                this.mColorSelectedCursor2.setRotation(0.0f);
                this.mPickerSelectedCursor.setRotation(0.0f);
            } else if (this.mContext.getResources().getConfiguration().getLayoutDirection() == 1) {
                this.mColorSelectedCursor1.setRotation(-90.0f);
                this.mColorSelectedCursor2.setRotation(-90.0f);
                this.mPickerSelectedCursor.setRotation(-90.0f);
            } else {
                this.mColorSelectedCursor1.setRotation(90.0f);
                this.mColorSelectedCursor2.setRotation(90.0f);
                this.mPickerSelectedCursor.setRotation(90.0f);
            }
        }
        setFocusColorButtonsViews(orientation);
    }

    /**
     * Acts only on a showing popup. The popup object is kept after dismissal, so isDialogShowing
     * then reports false and the next showDialog replaces it with a new one.
     */
    public void dismissDialog() {
        Log.d(TAG, "dismissDialog");
        SpenColorGradationPopup spenColorGradationPopup = this.mColorGradationPopup;
        if (spenColorGradationPopup != null && spenColorGradationPopup.isShowing()) {
            this.mIsDismissCalled = true;
            this.mColorGradationPopup.dismiss();
        }
    }

    /**
     * False when no popup has been created yet.
     */
    public boolean isDialogShowing() {
        SpenColorGradationPopup spenColorGradationPopup = this.mColorGradationPopup;
        if (spenColorGradationPopup != null) {
            return spenColorGradationPopup.isShowing();
        }
        return false;
    }

    /**
     * Opens a fresh popup, seeded with mColor and the current orientation and anchored to the
     * canvas layout, unless one is showing; the new object replaces the previous reference.
     */
    public void showDialog() {
        SpenColorGradationPopup spenColorGradationPopup = this.mColorGradationPopup;
        if (spenColorGradationPopup == null || !spenColorGradationPopup.isShowing()) {
            // mIsDismissCalled is set only by dismissDialog and cleared when that dismissal
            // completes. So while a dismissal requested by dismissDialog is pending, this method
            // opens no further popup.
            if (!this.mIsDismissCalled) {
                if (this.mColorPickerSettingShown && this.mActionListener != null) {
                    this.mActionListener.onDismissColorPickerSpuit();
                }
                this.mColorGradationPopup = new SpenColorGradationPopup(this.mCanvasLayout.getContext(), this.mColor);
                this.mColorGradationPopup.setColorPickerGradientChangeListener(this.mColorPickerGradientChangedListener);
                this.mColorGradationPopup.setColorPickerListener(this.mColorPickerListener);
                this.mColorGradationPopup.setOrientationMode(this.mOrientation);
                this.mColorGradationPopup.show(this.mCanvasLayout);
                // The dismiss listener is attached after show. On dismissal it clears the pending
                // flag and posts a focus request to the picker, so focus returns there once the
                // dismissal has been handled.
                this.mColorGradationPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SpenBrushColorView.this.mIsDismissCalled = false;
                        if (SpenBrushColorView.this.mPickerButton != null) {
                            SpenBrushColorView.this.mPickerButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (SpenBrushColorView.this.mPickerButton != null) {
                                        SpenBrushColorView.this.mPickerButton.requestFocus();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Only stores the id; setBrushColorFocusWhenExpand applies it to the picker's onward link.
     */
    protected void setNextFocus(int id) {
        this.mColorPickerNextFocusId = id;
    }

    /**
     * Returns 1 when the wrapper reports an accessory keyboard, and 0 when it does not or when
     * creating or querying the wrapper throws PlatformException.
     */
    final int isAccessoryKeyboardState() {
        Log.d(TAG, "isAccessoryKeyboardState()");
        int result = 0;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
        try {
            InputMethodManagerWrapper inputMethodManagerWrapper = InputMethodManagerWrapper.create(getContext(), imm);
            if (inputMethodManagerWrapper.isAccessoryKeyboardState()) {
                result = 1;
            }
            return result;
        } catch (PlatformException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
