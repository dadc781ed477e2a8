/*
 * Shows a full-screen translucent dialog where the user picks a color on a hue and saturation
 * disk, sets its brightness with a seek bar, or reuses one of the recently applied colors kept in
 * shared preferences. All three inputs meet in the shared mHsv array and mCurrentColor:
 * GradientView writes hue and saturation, the seek bar writes value, and setColorForGradient
 * pushes a color back into both. initView builds the whole view tree and is run again on
 * orientation changes, after which listeners and the color are reapplied. Done reports the color,
 * stores it at the head of the recent list, then dismisses and tears everything down through
 * close.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsSeekBar;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;
import com.samsung.android.spen.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

@TargetApi(17)
public class SpenColorGradationPopup extends Dialog
{
    static String TAG = "SpenColorGradationPopup";
	/**
	 * Key of the one preference entry that holds the recent colors; the constructor also appends
	 * it to the package name to name the preferences file.
	 */
	private static final String RECENT_COLORS = "RECENT_COLORS";
    private static final String COLOR_PICKER_LAYOUT_VERSION = "setting_color_picker_layout_v41";
    private static final String colorPickerPreviewBg = "color_picker_preview_bg";
    private static final String thumbColorSeekbar = "color_picker_point_circle_2";
    private static final String showDialogActionPath = "dialog_action_button";
    private static final String colorFocusStringPath = "snote_popup_color_picker_focused";
    private static final String colorPickerBg = "color_picker_dialog_bg_shape";
    private static final String pointCircle = "color_picker_point_circle";
    /**
     * These statics are reassigned by every constructor call from resources, so the values of the
     * most recently built popup apply to all instances; this one is added to both cursor
     * coordinates in GradientView.onDraw.
     */
    protected static int PICKER_POINT_CORRECTION_VALUE;
    private static int THUMB_SEEK_SIZE;
    private static int RIPPLE_EFFECT_OPACITY;
    private static int SEEKBAR_OFFSET;
    private static int TRACK_SEEK_HEIHT;
    /**
     * Pixel size used to centre the cursor bitmap on the touch point, while PORTRAIT_POINT_SIZE_DP
     * is the size the bitmap itself is requested at.
     */
    static int PORTRAIT_POINT_SIZE;
    static int PORTRAIT_POINT_SIZE_DP;
    static int COLOR_FOCUS_WHEEL_THICKNESS;
    private static int TOTAL_LAYOUT_WIDTH;
    private static int SCROLL_VIEW_MARGIN_TOP;
    /**
     * Half of this is taken off the disk radius to get ORBITAL_RADIUS, so a cursor centred on the
     * ring edge still fits inside the disk.
     */
    protected static int CONTENT_POINT_SIZE;
    /**
     * Fill color of recent-color slots that have no saved color; such slots are also disabled.
     */
    private static final int DEFAULT_COLOR = 0xFFE6E6E6;
    /**
     * TYPE_CUSTOMIZE and TYPE_RECENT are the two values passed to onColorPickerUsage when done is
     * pressed.
     */
    private static final int TYPE_CUSTOMIZE = 0;
    private static final int TYPE_RECENT = 1;

    /**
     * Callbacks for user actions in the popup; every call site checks for null first, and close
     * drops the reference.
     */
    public interface ColorPickerListener
    {
        void onColorPickerUsage(int type);
        void onColorCirclePressed();
        void onRecentColorSelected();
        void onColorPickerSpuit();
        void onColorSeekBarPressed();
    }

    private final SharedPreferences mSharedPreferences;
    private SpenShowButtonBgObserver mSpenSettingObserver;
    /**
     * Starts as LTR and is switched to RTL the first time a focused RTL button is seen; nothing in
     * this class switches it back.
     */
    int mCurrenLayoutDirection = View.LAYOUT_DIRECTION_LTR;
    /**
     * Holds the inflated layout inside initView, but show replaces it with the host view that
     * carries the layout-change listener.
     */
    private ViewGroup totalLayoutContainer = null;
    /**
     * Remembers which view the layout-change listener was added to, so show and close can remove
     * it from that same view.
     */
    private ViewGroup mLayoutChangeOwner = null;

    /**
     * The color currently being picked; the preview, the done callback and saveRecentColors all
     * read it.
     */
    int mCurrentColor = Color.WHITE;
    private ViewGroup totalLayout;
    /**
     * Number of recent-color slots; it sizes the stored list, the button array and every loop over
     * them.
     */
    static int RECENT_COLOR_BUTTON_MAX = 5;
    TextView doneTextView;
    View pickedColorView;
    View[] mColorButtons;
    /**
     * Two stops of the brightness track gradient: index 0 stays black, index 1 is the picked hue
     * and saturation at full value.
     */
    int[] mColors;
    /**
     * The color the popup opened with, always made opaque by the constructor and shown in the
     * "current" preview.
     */
    private final int mOldColor;

    // To manage recent color list
    int[] mColorTableSet;

    RelativeLayout mParentlayout;
    RelativeLayout pickerRound;
    RelativeLayout mRecentColorLayout;
    ColorPickerListener mColorPickerListener = null;
    /**
     * Track drawable of the brightness seek bar, rebuilt or recolored whenever mColors[1] changes.
     */
    GradientDrawable progressDrawable;
    /**
     * Ring drawn around the focused recent-color or spuit button, added as an extra child of
     * mRecentColorLayout.
     */
    View mColorFocusedCursor;
    final int SDK_VERSION = Build.VERSION.SDK_INT;
    SPenUtilImage mUtilImage;
    private SPenUtilText mUtilText;
    private SpenUtilLayout mUtilLayout;
    /**
     * Half the width of the picker area, used as the centre and outer radius of the disk.
     */
    int mRadius;
    /**
     * Largest distance from the centre the cursor may sit at; it equals full saturation.
     */
    int ORBITAL_RADIUS;
    private ImageButton mSpuitButtonView;
    private TextView mCurrentColorTextView;
    private TextView mNewColorTextView;
    Context mContext;
    SeekBar mColorSeekBar;
    int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set by setOrientationMode so the layout-change listener returns early; within this class
     * nothing clears it.
     */
    boolean mDisableOnLayoutChanged = false;
    /**
     * True while the current color came from a recent slot; any disk or user seek bar change
     * resets it, and done uses it to pick the usage type.
     */
    boolean mIsRecentColorSelected = false;
    private Display mDisplay;
    private GradientView mGradientView;

    /**
     * Tracks whether FLAG_FORCE_NOT_FULLSCREEN is on the window, so the flag is added or cleared
     * only when its state actually changes.
     */
    boolean isFlagAdded = false;

    /**
     * Rebuilds the popup when a layout pass on the host view coincides with an orientation change,
     * keeping the picked color and the keyboard focus.
     */
    private final View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // mContext is null once close has run, so layouts after teardown do nothing.
            if (mContext == null || mDisableOnLayoutChanged) {
                return;
            }
            Configuration newConfig = mContext.getResources().getConfiguration();
            int orientation = newConfig.orientation;
            if (orientation != mCurrentOrientation) {
                mCurrentOrientation = orientation;
                Log.d(TAG, "mLayoutChangeListener orientation changed to = " + orientation);
                if (mParentlayout != null) {
                    // Focus has to be captured before removeAllViews, because the rebuilt views
                    // are new objects that hold no focus.
                    boolean is_focused = doneTextView.isFocused();
                    int focused_index = getFocusedRecentColorIndex();

                    mParentlayout.removeAllViews();
                    initView();
                    setContentView(mParentlayout);
                    setListener();
                    // Reapplies the color to the new seek bar, its track and the disk cursor,
                    // which initView created fresh.
                    setColorForGradient(mCurrentColor);

                    if (is_focused) {
                        doneTextView.requestFocus();
                    }
                    // A recent-color button gets focus back only when done was not the focused
                    // view; -1 means no button had focus.
                    if (!is_focused && focused_index != -1) {
                        mColorButtons[focused_index].requestFocus();
                    }
                }
            }
        }
    };

    /**
     * Reads all size constants before initView because the view setup and GradientView use them;
     * first_color becomes both the old and the current color.
     */
    public SpenColorGradationPopup(Context context, int first_color) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
        // Recent colors are stored per app, in a preferences file named after the package plus
        // RECENT_COLORS.
        mSharedPreferences = context.getSharedPreferences(context.getPackageName()+RECENT_COLORS, 0);
        mUtilImage = new SPenUtilImage(context, "", 1.0f);
        mUtilText = new SPenUtilText(context);
        mUtilLayout = new SpenUtilLayout(context);
        mSpenSettingObserver = new SpenShowButtonBgObserver(context, mUtilImage);
        // Forces full alpha, so for example 0x00123456 becomes 0xFF123456.
        mOldColor = 0xFF000000 | first_color;
        mCurrentColor = mOldColor;
        mCurrentOrientation = context.getResources().getConfiguration().orientation;
        PORTRAIT_POINT_SIZE_DP = mUtilLayout.getInteger("color_picker_popup_point_circle_size");
        Log.i(TAG, "SpenColorGradationPopup - PORTRAIT_POINT_SIZE_DP="+PORTRAIT_POINT_SIZE_DP);
        THUMB_SEEK_SIZE = mUtilLayout.getInteger("color_picker_popup_seekbar_thumb_size");
        RIPPLE_EFFECT_OPACITY = mUtilLayout.getInteger("common_ripple_effect_opacity");
        float density = context.getResources().getDisplayMetrics().density;
        // For example density 3.0 reads the correction from resources, while 2.0 or 4.5 gives 0.
        if(density >= 4.5f || density < 2.5f) {
            PICKER_POINT_CORRECTION_VALUE = 0;
            Log.i(TAG, "SpenColorGradationPopup - PICKER_POINT_CORRECTION_VALUE="+PICKER_POINT_CORRECTION_VALUE);
        } else {
            PICKER_POINT_CORRECTION_VALUE = mUtilLayout.getInteger("color_picker_popup_content_point_correction_value");
            Log.i(TAG, "SpenColorGradationPopup - PICKER_POINT_CORRECTION_VALUE="+PICKER_POINT_CORRECTION_VALUE);
        }
        SEEKBAR_OFFSET = mUtilLayout.getDimensionPixelSize("color_picker_popup_seekbar_offset");
        TRACK_SEEK_HEIHT = mUtilLayout.getDimensionPixelSize("color_picker_popup_seekbar_track_height");
        PORTRAIT_POINT_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_point_size_v41");
        Log.d(TAG, "SpenColorGradationPopup - PORTRAIT_POINT_SIZE="+PORTRAIT_POINT_SIZE);
        COLOR_FOCUS_WHEEL_THICKNESS = mUtilLayout.getDimensionPixelSize("color_picker_popup_color_focus_wheel_thickness");
        SCROLL_VIEW_MARGIN_TOP = mUtilLayout.getDimensionPixelSize("color_picker_popup_scroll_view_margin_top");
        CONTENT_POINT_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_content_point_size_v41_2");
        Log.i(TAG, "SpenColorGradationPopup - CONTENT_POINT_SIZE="+CONTENT_POINT_SIZE);
        // initView must come first: it creates mColorSeekBar, mColors, progressDrawable and
        // mGradientView, which setColorForGradient uses.
        initView();
        setContentView(mParentlayout);
        setColorForGradient(mOldColor);
        setListener();
        mDisplay = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Rotations 0 and 180 are even, so the window is kept out of full screen there and allowed
        // full screen at 90 and 270.
        if(mDisplay.getRotation() % 2 == 0){
            if (!isFlagAdded) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                isFlagAdded = true;
            }
        } else{
            if (isFlagAdded) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                isFlagAdded = false;
            }
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The window animation is set only on the attributes object here; no setAttributes call
        // follows in this constructor.
        getWindow().getAttributes().windowAnimations = R.style.ColorPickerDialogAnimation;
    }

    public int getCurrentColor() {
        return mCurrentColor;
    }

    /**
     * Needs the views from initView; unlike a recent-color click it leaves mIsRecentColorSelected
     * as it was.
     */
    public void setCurrentColor(int color) {
        mCurrentColor = color;
        setColorForGradient(mCurrentColor);
        pickedColorView.getBackground().setColorFilter(mCurrentColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Reports the event as fully populated without adding anything, so the dialog's own text is
     * not announced.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        return true;
    }

    /**
     * Hue in degrees, saturation and value in 0..1, shared by the disk, the seek bar and
     * setColorForGradient.
     */
    float[] mHsv = new float[3];
    /**
     * Runs before the seek bar processes the event, so getProgress still holds the previous
     * position; onProgressChanged then applies the new one.
     */
    private View.OnTouchListener mColorSeekBarOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {
                // Maps progress 0..255 to value 0..1; for example 128 gives about 0.502 while hue
                // and saturation stay as they are.
                mHsv[2] = mColorSeekBar.getProgress() / 255.0f;
                mCurrentColor = Color.HSVToColor(mHsv);
                pickedColorView.getBackground().setColorFilter(mCurrentColor, PorterDuff.Mode.SRC_ATOP);
                pickedColorView.invalidate();
            }
            // Returning false lets the seek bar handle the touch as usual.
            return false;
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnColorSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
    {
        // Reports a finished brightness drag to the listener.
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            if(mColorPickerListener!=null) {
                mColorPickerListener.onColorSeekBarPressed();
            }
        }

        public void onStartTrackingTouch(SeekBar seekbar) {}

        // Only user-driven changes recompute the color; setProgress calls from setColorForGradient
        // or the disk arrive with flag false and just repaint the preview.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean flag) {
            if (flag) {
                mHsv[2] = progress / 255.0f;
                mCurrentColor = Color.HSVToColor(mHsv);
                mIsRecentColorSelected = false;
            }
            pickedColorView.getBackground().setColorFilter(mCurrentColor, PorterDuff.Mode.SRC_ATOP);
            pickedColorView.invalidate();
        }
    };

    /**
     * Shows the dialog and attaches the layout-change listener to the given host view, removing it
     * from any earlier owner first so it is never registered on two views.
     */
    @SuppressLint("InlinedApi")
    public void show (ViewGroup view) {
        // Records whether the soft keyboard was up so dismiss can bring it back; if the query
        // throws, the flag stays false.
        if (SDK_VERSION > 23) {
            try {
                mStateSoftInput = ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).semIsInputMethodShown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        show();
        totalLayoutContainer = view;
        if (mLayoutChangeOwner != null) {
            mLayoutChangeOwner.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        mLayoutChangeOwner = view;
        totalLayoutContainer.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    /**
     * Builds a left-to-right track from mColors[0] to mColors[1], with rounded ends and twice the
     * track height as its intrinsic height.
     */
    final GradientDrawable initProgressDrawable() {
        GradientDrawable gradDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mColors);
        gradDrawable.setCornerRadius(TRACK_SEEK_HEIHT);
        gradDrawable.setSize(0, TRACK_SEEK_HEIHT * 2);
        gradDrawable.setStroke(1, 0xFF8D8D8D);
        return gradDrawable;
    }

    /**
     * Moves both controls to a color: for pure red HSV is (0, 1, 1), so the seek bar goes to 255
     * and the track ends in red at full value.
     */
    final void setColorForGradient(int color) {
        Color.colorToHSV(color, mHsv);
        mColorSeekBar.setProgress((int) (mHsv[2] * 255.0f));
        // The track end always uses full value, so the bar shows every brightness of the chosen
        // hue and saturation.
        int tmp_color = Color.HSVToColor(new float[]{mHsv[0], mHsv[1], 1.0f});
        mColors[1] = tmp_color;
        // GradientDrawable.setColors exists only from API 16, so older versions get a new
        // drawable, inset 6 pixels top and bottom once the bar is on screen.
        if(SDK_VERSION < 16) {
            progressDrawable = initProgressDrawable();
            if (mColorSeekBar.isShown()) {
                LayerDrawable layerdrawable = new LayerDrawable(new Drawable[] {progressDrawable});
                layerdrawable.setLayerInset(0, 0, 6, 0, 6);
                mColorSeekBar.setProgressDrawable(layerdrawable);
            } else {
                mColorSeekBar.setProgressDrawable(progressDrawable);
            }
        } else {
            // mutate keeps the color change from reaching other drawables that share this
            // drawable's state.
            progressDrawable.mutate();
            progressDrawable.setColors(mColors);
            mColorSeekBar.setProgressDrawable(progressDrawable);
        }
        // Places the disk cursor from the new hue and saturation in mHsv.
        mGradientView.updateCursorPosition();
    }

    /**
     * Moves the focus ring over the newly focused button by copying its margins less the ring
     * thickness, and hides the ring when focus leaves.
     */
    private View.OnFocusChangeListener mColorFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View target, boolean hasFocus) {
            if (null != mColorFocusedCursor) {
                if (hasFocus) {
                    RelativeLayout.LayoutParams targetParam =
                            (RelativeLayout.LayoutParams)target.getLayoutParams();
                    // The spuit button takes its position from the seventh child of the
                    // recent-color layout instead of its own params.
                    if (target.getId() == R.id.color_picker_spuitBtn_view) {
                        targetParam = (RelativeLayout.LayoutParams)
                                mRecentColorLayout.getChildAt(6).getLayoutParams();
                    }

                    RelativeLayout.LayoutParams param =
                            (RelativeLayout.LayoutParams)mColorFocusedCursor.getLayoutParams();
                    // Subtracting the thickness makes the ring, which is larger by twice the
                    // thickness, sit centred on the button.
                    param.topMargin = targetParam.topMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                    // An RTL target aligns by right margins; once RTL was seen, later LTR targets
                    // still set the right margin, from their left margin.
                    if (SDK_VERSION >= 17 &&
                            target.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        mCurrenLayoutDirection = View.LAYOUT_DIRECTION_RTL;
                        param.rightMargin = targetParam.rightMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                        param.leftMargin = 0;
                    } else if (mCurrenLayoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        param.rightMargin = targetParam.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                        param.leftMargin = 0;
                    } else {
                        param.leftMargin = targetParam.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                        param.rightMargin = 0;
                    }
                    mColorFocusedCursor.setLayoutParams(param);
                    mColorFocusedCursor.setVisibility(View.VISIBLE);
                } else {
                    mColorFocusedCursor.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Finds which recent button was clicked and makes its stored color the current one; clicks on
     * any other view fall through without effect.
     */
    private View.OnClickListener mRecentColorClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++)
            {
                if (v.equals(mColorButtons[i]))
                {
                    if(mColorPickerListener!=null)
                        mColorPickerListener.onRecentColorSelected();
                    mIsRecentColorSelected = true;
                    // setColorForGradient sets the seek bar progress, which repaints the preview
                    // with the old color, so the preview and mCurrentColor are set right after it.
                    setColorForGradient(mColorTableSet[i]);
                    pickedColorView.getBackground().setColorFilter(mColorTableSet[i], PorterDuff.Mode.SRC_ATOP);
                    mCurrentColor = mColorTableSet[i];
                    return;
                }
            }
        }
    };

    /**
     * Called after every initView, since the rebuilt done view and seek bar have no listeners; the
     * touch, click and focus listeners are set during initView itself.
     */
    final void setListener() {
        if (null != doneTextView) {
            doneTextView.setOnClickListener(mDoneButtonClickListener);
        }
        if (null != mColorSeekBar) {
            mColorSeekBar.setOnSeekBarChangeListener(mOnColorSeekBarChangeListener);
        }
    }

    /**
     * Commits the picked color: notifies the change listener, reports how it was chosen, saves it
     * as the newest recent color, then closes the popup.
     */
    private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (null != mColorPickerGradientChangedListener) {
                mColorPickerGradientChangedListener.onColorChanged(mCurrentColor);
            }

            if(mColorPickerListener!=null) {
                if (mIsRecentColorSelected) {
                    mColorPickerListener.onColorPickerUsage(TYPE_RECENT);
                } else {
                    mColorPickerListener.onColorPickerUsage(TYPE_CUSTOMIZE);
                }
                mIsRecentColorSelected = false;
            }
            // Saving reads mCurrentColor and mColorTableSet, so it must run before dismiss, which
            // through close nulls the table.
            saveRecentColors();
            dismiss();
            // dismiss already calls close; the second call returns at once because mUtilImage is
            // null by then.
            close();
        }
    };

    /**
     * Set in show and read in dismiss, to restore the soft keyboard after the popup goes away.
     */
    private boolean mStateSoftInput = false;
    @TargetApi(17)
    final void initView () {
        totalLayoutContainer = (ViewGroup) mUtilLayout.getLayout(COLOR_PICKER_LAYOUT_VERSION);
        // If the layout cannot be obtained nothing is built, and mParentlayout keeps whatever it
        // held before.
        if(totalLayoutContainer == null)
            return;
        TOTAL_LAYOUT_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.color_picker_popup_width);

        totalLayout = (ViewGroup) totalLayoutContainer.getChildAt(0);
        mUtilImage.setViewBackground(totalLayout,
                mUtilImage.setDrawableImg(colorPickerBg));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The container is hidden from accessibility; before API 16 a no-break space is used
            // as its description instead.
            totalLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            totalLayout.setContentDescription("\u00A0");
        }

        // For example a picker area 300 px wide gives mRadius 150, and with CONTENT_POINT_SIZE 30
        // an ORBITAL_RADIUS of 135.
        mRadius = totalLayout.getChildAt(2).getLayoutParams().width / 2;
        ORBITAL_RADIUS = mRadius - CONTENT_POINT_SIZE/2;

        // Nesting the layout in horizontal and vertical scroll views lets the fixed-width popup
        // scroll when the window is smaller than it.
        HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(mContext);
        mHorizontalScrollView.addView(totalLayoutContainer);
        mHorizontalScrollView.setScrollBarSize(20);

        ScrollView mScrollview = new ScrollView(mContext);
        mScrollview.addView(mHorizontalScrollView);
        mScrollview.setScrollBarSize(20);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutparams.alignWithParent = true;
        mScrollview.setLayoutParams(layoutparams);

        mParentlayout = new RelativeLayout(mContext);
        // A translucent black full-window backdrop behind the centred popup.
        mParentlayout.setBackgroundColor(Color.argb(33, 0, 0, 0));
        mParentlayout.addView(mScrollview);

        RelativeLayout mTotalTopLayout = (RelativeLayout) totalLayout.getChildAt(0);
        TextView pickerTitleView = (TextView)mTotalTopLayout.getChildAt(0);
        pickerTitleView.setText(mUtilText.setString("pen_string_color_picker"));
        doneTextView = (TextView)mTotalTopLayout.getChildAt(1);
        // The done label is upper-cased and padded with a space on each side.
        String str_done = " "+mContext.getString(R.string.pen_string_done).toUpperCase()+" ";
        doneTextView.setText(str_done);

        try {
            // Keeps only the part after the last '/' of the font path; a "monotype", "default" or
            // empty name selects the bundled condensed bold font, anything else the default
            // typeface.
            String fontname = mUtilText.getFontPathFlipFont(mContext, 1);

            String divideFontPath[] = fontname.split("/");
            if (divideFontPath != null && divideFontPath.length - 1 > 0) {
                fontname = divideFontPath[divideFontPath.length - 1];
            }

            if (fontname.equalsIgnoreCase("monotype") || fontname.equalsIgnoreCase("default") || fontname.equals("")) {
                pickerTitleView.setTypeface(SPenUtilText.getTyface(
                        "/system/fonts/RobotoCondensed-Bold.ttf"));
                doneTextView.setTypeface(SPenUtilText.getTyface(
                        "/system/fonts/RobotoCondensed-Bold.ttf"));
            } else {
                pickerTitleView.setTypeface(Typeface.DEFAULT);
                doneTextView.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        doneTextView.setFocusable(true);
        doneTextView.setContentDescription(
                mUtilText.setString("pen_string_done") + " " +
                        mUtilText.setString("pen_string_button"));
        // The ripple background on done needs API 21, the first version with getDrawable(int) on
        // Context.
        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            mSpenSettingObserver.addButtonBackground(doneTextView, showDialogActionPath, Color.BLACK,
                    Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0),
                    mContext.getDrawable(R.drawable.setting_done_button_ripple_mask));
        }
        // Shrinks the title and done label until together they fit the popup width.
        findMinValue (pickerTitleView, doneTextView, TOTAL_LAYOUT_WIDTH);

        RelativeLayout mTotalTopLayout2 = (RelativeLayout)totalLayout.getChildAt(1);
        LinearLayout mpreviewLayout = (LinearLayout)mTotalTopLayout2.getChildAt(0);

        mCurrentColorTextView = (TextView) mTotalTopLayout2.getChildAt(1);
        mCurrentColorTextView.setText(mUtilText.setString("pen_string_color_current"));
        mCurrentColorTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mNewColorTextView = (TextView) mTotalTopLayout2.getChildAt(2);
        mNewColorTextView.setText(mUtilText.setString("pen_string_color_new"));
        mNewColorTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        View oldColorView = mpreviewLayout.getChildAt(0);
        pickedColorView = mpreviewLayout.getChildAt(1);

        // In RTL the two preview backgrounds are swapped so the old and new color shapes keep
        // their sides.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            oldColorView.setBackground(mContext.getResources().getDrawable(R.drawable.note_color_picker_new_color_preview_bg));
            pickedColorView.setBackground(mContext.getResources().getDrawable(R.drawable.note_color_picker_current_color_preview_bg));
        }

        // Both previews tint their background with SRC_ATOP, so the shape stays and only its color
        // changes.
        oldColorView.getBackground().setColorFilter(mOldColor, PorterDuff.Mode.SRC_ATOP);
        pickedColorView.getBackground().setColorFilter(mCurrentColor, PorterDuff.Mode.SRC_ATOP);

        RelativeLayout mTotalTopLayout3 =
                (RelativeLayout) totalLayout.getChildAt(2);
        pickerRound = (RelativeLayout) mTotalTopLayout3.getChildAt(0);
        pickerRound.setSoundEffectsEnabled(true);
        pickerRound.setContentDescription(
                mUtilText.setString("pen_string_select_color") + " " +
                        mUtilText.setString("pen_string_color_tap_to_apply"));
        // The GradientView is sized to the disk diameter in its own constructor, so mRadius and
        // ORBITAL_RADIUS must be set before this.
        mGradientView = new GradientView(this, mContext);
        pickerRound.addView(mGradientView);
        FrameLayout grandChildFLayout =
                (FrameLayout) pickerRound.getChildAt(0);
        // The disk's frame is forced to LTR, so hue angles map to the same screen directions in
        // every layout direction.
        if (SDK_VERSION >= 17) {
            grandChildFLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // The palette is set up after the seek bar, and both need totalLayout from above.
        initColorSeekBar();
        initColorPalette();
    }

    /**
     * Lowers both text sizes by one pixel per pass until the sum of their natural widths is within
     * limitWidth; for example 160 + 150 against 300 forces another pass.
     */
    private void findMinValue (TextView text1, TextView text2, int limitWidth) {
        float mTextSize = text1.getTextSize();
        float mTextSize2 = text2.getTextSize();
        while (true) {
            // measure(0, 0) uses UNSPECIFIED specs, so it yields the width the text wants, not a
            // width limited by the parent.
            text1.measure(0, 0);
            text2.measure(0, 0);
            int mViewWidth1 = text1.getMeasuredWidth();
            int mViewWidth2 = text2.getMeasuredWidth();
            if ((mViewWidth1 + mViewWidth2) <= limitWidth) {
                break;
            }
            mTextSize -= 1;
            mTextSize2 -= 1;
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize2);
        }
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize2);
    }

    /**
     * Single-view form of findMinValue: lowers the size one pixel at a time until the natural
     * width fits limitWidth.
     */
    private void findTextSize (TextView text1, int limitWidth) {
        float mTextSize = text1.getTextSize();
        while (true) {
            text1.measure(0, 0);
            int mViewWidth1 = text1.getMeasuredWidth();
            if (mViewWidth1 <= limitWidth) {
                break;
            }
            mTextSize -= 1;
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initColorSeekBar() {
        ViewGroup seekBarLayout = (ViewGroup)totalLayout.getChildAt(3);
        View leftView = seekBarLayout.getChildAt(0);
        leftView.setContentDescription(
                mUtilText.setString("pen_string_select_color") + " " +
                        mUtilText.setString("pen_string_color_tap_to_apply"));
        mColorSeekBar = (SeekBar) seekBarLayout.getChildAt(1);
        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            Method method;
            try {
                // setSplitTrack(false) is called through reflection so the track runs under the
                // thumb; any failure is only printed.
                method = AbsSeekBar.class.getMethod("setSplitTrack", boolean.class);
                try {
                    method.invoke(mColorSeekBar, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        // Start with a black to white track; setColorForGradient later replaces index 1 with the
        // picked hue at full value.
        mColors = new int[2];
        mColors[0] = Color.BLACK;
        mColors[1] = Color.WHITE;
        progressDrawable = initProgressDrawable();
        // Clears the bar's background so only the gradient track and thumb show.
        mUtilImage.setViewBackground(mColorSeekBar, null);
        mColorSeekBar.setProgressDrawable(progressDrawable);
        mColorSeekBar.setThumb(mUtilImage.setDrawableImg(thumbColorSeekbar,
                THUMB_SEEK_SIZE, THUMB_SEEK_SIZE));
        mColorSeekBar.setThumbOffset(SEEKBAR_OFFSET);
        mColorSeekBar.setOnTouchListener(mColorSeekBarOnTouchListener);

        // On API 21 and later the bar gets a ripple with no content and no mask.
        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            mColorSeekBar.setBackground(new RippleDrawable(
                    mUtilImage.getColorStateList(Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0)),
                    null, null));
        }
        // The bar is hidden from accessibility, like the outer container.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mColorSeekBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            mColorSeekBar.setContentDescription("\u00A0");
        }
    }

    /**
     * Fills the recent-color row: child 0 is its label, children 1 to RECENT_COLOR_BUTTON_MAX are
     * the color buttons, and the spuit button is found by id.
     */
    private void initColorPalette() {
        // Reloads from preferences each time the view is rebuilt, so a rebuilt popup shows the
        // stored list.
        mColorTableSet = loadRecentColors();
        mRecentColorLayout = (RelativeLayout) totalLayout.getChildAt(4);

        mColorFocusedCursor = new View(mContext);
        // The focus ring is sized from the first color button, larger by the ring thickness on
        // every side.
        RelativeLayout.LayoutParams cursorParam = new RelativeLayout.LayoutParams(
                mRecentColorLayout.getChildAt(1).getLayoutParams().width +
                        (COLOR_FOCUS_WHEEL_THICKNESS * 2),
                mRecentColorLayout.getChildAt(1).getLayoutParams().height +
                        (COLOR_FOCUS_WHEEL_THICKNESS * 2));
        mColorFocusedCursor.setLayoutParams(cursorParam);
        mUtilImage.setViewBackground(mColorFocusedCursor, mUtilImage.setDrawableImg(colorFocusStringPath));
        mColorFocusedCursor.setVisibility(View.GONE);
        // Added last, after all children, so child indices used elsewhere are not shifted.
        mRecentColorLayout.addView(mColorFocusedCursor);

        TextView text = (TextView) mRecentColorLayout.getChildAt(0);
        text.setText(mUtilText.setString("pen_string_recent_color"));
        text.setSingleLine(true);
        text.setContentDescription(mUtilText.setString("pen_string_recent_color") +
                ", " + mUtilText.setString("pen_string_header"));
        int dimen = mUtilLayout.getDimensionPixelSize("color_picker_popup_recent_color_text_width");
        // The label's text size is lowered until it fits the width given by the dimension
        // resource.
        findTextSize(text, dimen);
        try {
            String fontname = mUtilText.getFontPathFlipFont(mContext, 1);

            String divideFontPath[] = fontname.split("/");
            if (divideFontPath != null && divideFontPath.length - 1 > 0) {
                fontname = divideFontPath[divideFontPath.length - 1];
            }
            if (fontname.equalsIgnoreCase("monotype") || fontname.equalsIgnoreCase("default") || fontname.equals("")) {
                text.setTypeface(SPenUtilText.getTyface(
                        "/system/fonts/RobotoCondensed-Bold.ttf"));
            } else {
                text.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        mRecentColorLayout.setVisibility(View.VISIBLE);

        mColorButtons = new View[RECENT_COLOR_BUTTON_MAX];
        for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
            // Offset by one because child 0 is the label.
            View button = mRecentColorLayout.getChildAt(i + 1);
            GradientDrawable drawable;
            // Above KitKat the button gets a ripple whose content layer is the circle shape, and
            // that layer is the GradientDrawable colored below.
            if (SDK_VERSION > Build.VERSION_CODES.KITKAT) {
                button.setBackground(new RippleDrawable(
                        mUtilImage.getColorStateList(Color.argb(0x3D, 0, 0, 0)),
                        mUtilImage.setDrawableImg(
                                "color_circle_shape"), null));
                drawable =
                        (GradientDrawable) (((RippleDrawable) button.getBackground()).getDrawable(0));
            } else {
                mUtilImage.setViewBackground(button, mUtilImage.setDrawableImg("color_circle_shape"));
                drawable = (GradientDrawable) button.getBackground();
            }
            // No saved list or a 0 entry leaves the slot gray, disabled, unfocusable and hidden
            // from accessibility.
            if (mColorTableSet == null || mColorTableSet[i] == 0) {
                drawable.setColor(DEFAULT_COLOR);
                button.setEnabled(false);
                button.setFocusable(false);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    button.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    button.setContentDescription("\u00A0");
                }
            } else {
                drawable.setColor(mColorTableSet[i]);
                // Only filled slots get click and focus listeners, so empty slots never move the
                // focus ring.
                button.setOnClickListener(mRecentColorClickListener);
                button.setFocusable(true);
                button.setOnFocusChangeListener(mColorFocusChangeListener);
                button.setContentDescription(
                        mUtilText.setString("pen_string_color") + " " +
                                mUtilText.setString("pen_string_color_tap_to_apply"));
            }
            mColorButtons[i] = button;
        }

        mSpuitButtonView = (ImageButton) mRecentColorLayout.findViewById(
                R.id.color_picker_spuitBtn_view);
        GradientDrawable drawable;
        if (SDK_VERSION > Build.VERSION_CODES.KITKAT) {
            mSpuitButtonView.setBackground(new RippleDrawable(
                    mUtilImage.getColorStateList(Color.argb(0x3D, 0, 0, 0)),
                    mUtilImage.setDrawableImg("color_circle_shape"), null));
            drawable =
                    (GradientDrawable) (((RippleDrawable) mSpuitButtonView.getBackground()).getDrawable(0));
        } else {
            mUtilImage.setViewBackground(mSpuitButtonView, mUtilImage.setDrawableImg("color_circle_shape"));
            drawable = (GradientDrawable) mSpuitButtonView.getBackground();
        }
        // The spuit button uses the same circle shape filled with a fixed light color.
        drawable.setColor(0xFFFAFAFA);
        mSpuitButtonView.setFocusable(true);
        mSpuitButtonView.setContentDescription(
                mUtilText.setString("pen_string_color_spuit"));
        mSpuitButtonView.setOnFocusChangeListener(mColorFocusChangeListener);
        // Starting the spuit only happens with a listener set; without one the click does nothing
        // and the popup stays open.
        mSpuitButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mColorPickerListener!=null) {
                    mColorPickerListener.onColorPickerSpuit();
                    dismiss();
                    close();
                }
            }
        });
        mUtilImage.setSprImageViewDrawable(mSpuitButtonView, "drawing_color_setting_ic_spoid");
    }

    /**
     * Returns the index of the recent-color button holding focus, or -1 when none does or the
     * buttons are gone.
     */
    final int getFocusedRecentColorIndex () {
        int focused_index = -1;
        for (int i = 0; mColorButtons != null && i < mColorButtons.length; i++) {
            if (mColorButtons[i] != null && mColorButtons[i].hasFocus()) {
                focused_index = i;
                break;
            }
        }
        return focused_index;
    }

    /**
     * Releases everything built for the popup; after it, mContext is null, which the layout and
     * touch handlers check for.
     */
    protected void close() {
        Log.d (TAG, "Color gradient picker close!");
        // mUtilImage is nulled at the end, so this guard turns every call after the first into a
        // no-op.
        if (null == mUtilImage) {
            return;
        }
        if (mLayoutChangeOwner != null) {
            mLayoutChangeOwner.removeOnLayoutChangeListener(mLayoutChangeListener);
            mLayoutChangeOwner = null;
        }
        // Clearing mContext disarms the layout-change listener and makes GradientView swallow
        // further touches.
        mContext = null;

        if (isFlagAdded) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            isFlagAdded = false;
        }

        if (mSpenSettingObserver != null) {
            mSpenSettingObserver.close();
            mSpenSettingObserver = null;
        }
        // The listener fields are dropped; views that already received them keep their own
        // references.
        if (null != mColorFocusChangeListener) {
            mColorFocusChangeListener = null;
        }
        if (null != mDoneButtonClickListener) {
            mDoneButtonClickListener = null;
        }
        if (null != mColorPickerGradientChangedListener) {
            mColorPickerGradientChangedListener = null;
        }

        if (null != mColorPickerListener) {
            mColorPickerListener = null;
        }
        if (null != mRecentColorClickListener) {
            mRecentColorClickListener = null;
        }
        if (null != mColorSeekBarOnTouchListener) {
            mColorSeekBarOnTouchListener = null;
        }
        if (null != mOnColorSeekBarChangeListener) {
            mOnColorSeekBarChangeListener = null;
        }

        // Each view has its drawables released before the field is cleared.
        mUtilImage.unbindDrawables(mSpuitButtonView);
        mSpuitButtonView = null;
        mUtilImage.unbindDrawables(pickedColorView);
        pickedColorView=null;
        mUtilImage.unbindDrawables(doneTextView);
        doneTextView=null;
        mUtilImage.unbindDrawables(mRecentColorLayout);
        mRecentColorLayout=null;
        mUtilImage.unbindDrawables(pickerRound);
        pickerRound=null;
        mUtilImage.unbindDrawables(totalLayout);
        totalLayout=null;
        mUtilImage.unbindDrawables(mParentlayout);
        mParentlayout=null;

        // Recycles the cursor bitmap inside the gradient view.
        if (null != mGradientView) {
            mGradientView.close();
            mGradientView=null;
        }
        if (mColorButtons != null) {
            for (int i = 0; i < mColorButtons.length; i++) {
                mUtilImage.unbindDrawables(mColorButtons[i]);
                mColorButtons[i] = null;
            }
            mColorButtons = null;
        }

        progressDrawable=null;
        mColorFocusedCursor = null;
        mColors = null;
        // mHsv and mColors are nulled here, so no color method may run after close.
        mHsv = null;
        mColorTableSet = null;

        mUtilLayout = null;
        mUtilText = null;
        mUtilImage = null;
    }

    /**
     * Set before the user acts; close clears it.
     */
    public void setColorPickerListener(ColorPickerListener l)
    {
        mColorPickerListener = l;
    }

    /**
     * Receives the final color once, when done is pressed.
     */
    public interface ColorPickerGradientChangedListener
    {
        public void onColorChanged(int color);
    }

    ColorPickerGradientChangedListener mColorPickerGradientChangedListener;

    public void setColorPickerGradientChangeListener(ColorPickerGradientChangedListener l)
    {
        mColorPickerGradientChangedListener = l;
    }

    /**
     * Only true has an effect: it clears the not-full-screen flag; false leaves the window as it
     * is.
     */
    public void setFullscreenModeEnabled(boolean flag) {
        Log.d(TAG, "setFullscreenModeEnabled="+ flag);
        if (flag) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            isFlagAdded = false;
        }
    }
    /**
     * Draws the hue and saturation disk with a cursor and turns touches into hue and saturation in
     * the owning popup's mHsv.
     */
    public class GradientView extends View{
        final SpenColorGradationPopup popup;
        /**
         * Cursor centre in view pixels; the disk centre is (mRadius, mRadius).
         */
        private float mCurX, mCurY;
        private Bitmap mCursorBitmap;
        private Paint mCursorPaint;
        private int[] mHueColors;
        private Paint mHuePaint;
        private Paint mSaturationPaint;
        private Paint mBorderPaint;

        public GradientView(SpenColorGradationPopup temp, Context context) {
            super(context);
            popup = temp;
            mCursorPaint = new Paint();
            mCursorPaint.setAntiAlias(true);
            mCursorPaint.setFilterBitmap(true);
            mCursorPaint.setDither(true);

            mHueColors = new int[]{ 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00,
                    0xFFFFFF00, 0xFFFF0000};
            // Hue sweeps around the centre; the first and last stops are the same color, so there
            // is no seam where the sweep wraps.
            SweepGradient colorGradient = new SweepGradient(mRadius, mRadius, mHueColors, null);
            mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mHuePaint.setShader(colorGradient);
            mHuePaint.setStyle(Paint.Style.FILL);
            // Fades from an opaque color at the centre to fully transparent at ORBITAL_RADIUS,
            // giving low saturation in the middle of the disk.
            RadialGradient saturationGradient = new RadialGradient(mRadius, mRadius, ORBITAL_RADIUS,
                    0xFFFFFFFF, 0x00000000, Shader.TileMode.CLAMP);
            mSaturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mSaturationPaint.setShader(saturationGradient);
            mBorderPaint = new Paint();
            mBorderPaint.setColor(0xFF8D8D8D);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(1.0f);
            mBorderPaint.setAntiAlias(true);
            // The cursor bitmap is loaded at PORTRAIT_POINT_SIZE_DP and kept for every draw until
            // close recycles it.
            mCursorBitmap = ((BitmapDrawable) popup.mUtilImage.setDrawableImg(pointCircle,
                    PORTRAIT_POINT_SIZE_DP, PORTRAIT_POINT_SIZE_DP)).getBitmap();
            // The view is a square as wide as the disk, so touch coordinates are relative to its
            // corner.
            setLayoutParams(new RelativeLayout.LayoutParams(mRadius * 2, mRadius * 2));
        }

        /**
         * Frees paints and recycles the cursor bitmap; the view must not be drawn afterwards.
         */
        public void close () {
            mCursorPaint = null;
            mHueColors = null;
            mHuePaint = null;
            mSaturationPaint = null;
            mBorderPaint = null;
            popup.mUtilImage.unbindDrawables(this);

            if (null != mCursorBitmap) {
                mCursorBitmap.recycle();
                mCursorBitmap = null;
            }
        }

        /**
         * Converts hue and saturation to a point: hue 90 with saturation 1 gives (mRadius, mRadius
         * - ORBITAL_RADIUS), the top, since screen y grows downward.
         */
        protected void updateCursorPosition() {
            float sat = ORBITAL_RADIUS * popup.mHsv[1];
            double hue = Math.PI * popup.mHsv[0] / 180;

            mCurX = (int) (mRadius + sat * Math.cos(hue));
            mCurY = (int) (mRadius - sat * Math.sin(hue));
            invalidate();
        }

        /**
         * Draws the hue disk, the saturation overlay, the cursor, then a one pixel border on top.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle(mRadius, mRadius, mRadius, mHuePaint);
            canvas.drawCircle(mRadius, mRadius, ORBITAL_RADIUS, mSaturationPaint);

            // Subtracting half the point size centres the bitmap on the cursor point before the
            // density correction is added.
            canvas.drawBitmap(mCursorBitmap, (mCurX - PORTRAIT_POINT_SIZE / 2.0f) + PICKER_POINT_CORRECTION_VALUE,
                    (mCurY - (PORTRAIT_POINT_SIZE / 2.0f)) + PICKER_POINT_CORRECTION_VALUE, mCursorPaint);
            canvas.drawCircle(mRadius, mRadius, mRadius, mBorderPaint);
        }

        /**
         * Touches inside the disk set hue and saturation, force value to full and refresh the
         * track and preview; a press outside the disk is not consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // After close the popup's context is null; events are swallowed so nothing touches
            // released state.
            if(mContext == null) {
                return true;
            }
            double dX = Math.pow((event.getX() - mRadius), 2);
            double dY = Math.pow((event.getY() - mRadius), 2);
            // Distance of the touch from the disk centre in pixels.
            float sat = (float) Math.sqrt (dX + dY);

            // Only the initial press is tested against the disk; moves that drift outside keep
            // tracking with the cursor clamped.
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && (sat > mRadius)) { // check it is outside circle
                return false;
            } else {
                mCurX = event.getX();
                mCurY = event.getY();

                if (getParent() != null) {
                    // Stops the surrounding scroll views from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                popup.mHsv[2] = 1.0f;
                // Picking on the disk resets brightness to full; setProgress arrives with fromUser
                // false, so it does not recompute the color.
                mColorSeekBar.setProgress(255);
                // Outside the ring the cursor is pulled onto it along the same direction, for
                // example a touch 270 px away with radius 135 lands halfway.
                if (sat > ORBITAL_RADIUS) {
                    mCurX = (float) (mRadius +
                            (ORBITAL_RADIUS * (event.getX() - mRadius)) / sat);
                    mCurY = (float) (mRadius +
                            (ORBITAL_RADIUS * (event.getY() - mRadius)) / sat);
                }

                // atan2 of (y - r, r - x) plus 180 gives degrees in (0, 360]; a touch straight
                // above the centre gives -90 + 180 = 90, matching updateCursorPosition.
                popup.mHsv[0] = (float)((Math.atan2(mCurY - mRadius, mRadius - mCurX)
                        * 180) / Math.PI) + 180;
                // Saturation is the raw touch distance over ORBITAL_RADIUS, so a touch on the ring
                // gives 1.
                popup.mHsv[1] = sat / ORBITAL_RADIUS;
                popup.mCurrentColor = Color.HSVToColor(popup.mHsv);
                // With value at 1, the track end is simply the new color.
                mColors[1] = popup.mCurrentColor;
                // Same API 16 split as in setColorForGradient: older versions rebuild and inset
                // the track drawable.
                if (SDK_VERSION < 16) {
                    popup.progressDrawable = initProgressDrawable();
                    LayerDrawable layerdrawable = new LayerDrawable(new Drawable[]{popup.progressDrawable});
                    layerdrawable.setLayerInset(0, 0, 6, 0, 6);
                    mColorSeekBar.setProgressDrawable(layerdrawable);
                } else {
                    popup.progressDrawable.mutate();
                    popup.progressDrawable.setColors(mColors);
                    mColorSeekBar.setProgressDrawable(popup.progressDrawable);
                }
                popup.pickedColorView.getBackground().setColorFilter(popup.mCurrentColor, PorterDuff.Mode.SRC_ATOP);
                popup.pickedColorView.invalidate();
                // Sound and the pressed callback fire only on the first press of a gesture, not on
                // every move.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pickerRound.playSoundEffect(SoundEffectConstants.CLICK);
                    if(mColorPickerListener!=null)
                        mColorPickerListener.onColorCirclePressed();
                }
                mIsRecentColorSelected = false;
                invalidate();
                return true;
            }
        }
    }

    /**
     * Moves mCurrentColor to the front of the list: with [A, B, C, D, E] and C current, the list
     * becomes [C, A, B, D, E]; a new color X gives [X, A, B, C, D].
     */
    final void saveRecentColors() {
        if (mColorTableSet == null) {
            mColorTableSet = new int[RECENT_COLOR_BUTTON_MAX];
            // With no stored list the new color goes in slot 0 and the rest stay 0, the empty
            // marker.
            Arrays.fill(mColorTableSet, 0);
        } else {
            int index;
            // The search stops before the last slot, so a color not found ends at the last index
            // and the oldest entry is shifted out.
            for (index = 0; index < RECENT_COLOR_BUTTON_MAX - 1; index++) {
                if (mCurrentColor == mColorTableSet[index]) break;
            }
            // Shifts the entries before the found index one place down, overwriting the old copy
            // of the current color.
            for (; index > 0; index--) {
                mColorTableSet[index] = mColorTableSet[index - 1];
            }
        }
        mColorTableSet[0] = mCurrentColor;

        // Stored as decimal ints separated by single spaces, in slot order.
        StringBuffer tempColors = new StringBuffer();
        for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
            tempColors.append(mColorTableSet[i]).append(" ");
        }

        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(RECENT_COLORS, tempColors.toString());
        // commit writes synchronously, so the list is on disk before the popup closes.
        edit.commit();
    }

    /**
     * Reloads the stored list first, so the color is merged into what preferences hold rather than
     * into this popup's copy.
     */
    protected void saveRecentColors(int color) {
        mColorTableSet = loadRecentColors();
        mCurrentColor = color;
        saveRecentColors();
    }

    /**
     * Returns null when the key was never written; otherwise parses the first
     * RECENT_COLOR_BUTTON_MAX space-separated ints.
     */
    private int[] loadRecentColors() {
        if (mSharedPreferences.contains(RECENT_COLORS)) {
            String recentColors = mSharedPreferences.getString(RECENT_COLORS, "");
            // split drops the trailing empty string left by the final space, so five saved colors
            // give five parts.
            String[] colorWrappers = recentColors.split(" ");
            int[] recentColorList = new int[RECENT_COLOR_BUTTON_MAX];
            for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
                recentColorList[i] = Integer.parseInt(colorWrappers[i]);
            }
            return recentColorList;
        } else {
            return null;
        }
    }

    /**
     * Dismisses the window, brings the soft keyboard back if it was up when show ran, then
     * releases everything through close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss");
        if (SDK_VERSION > 23) {
            try {
                if (mStateSoftInput) {
                    ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(null, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every dismissal path ends in close, so the popup cannot be shown again after it.
        close();
    }

    /**
     * The base handling can already end in dismiss and so in close; this second close then returns
     * at once.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    /**
     * Rebuilds the popup for a given orientation while keeping the color and focus, and turns off
     * the automatic rebuild in the layout-change listener.
     */
    public void setOrientationMode(int mOrientationMode) {
        Log.d(TAG, "setOrientationMode = " + mOrientationMode);
        // From here on the layout-change listener returns early, so orientation handling comes
        // only through this method.
        mDisableOnLayoutChanged = true;
        mCurrentOrientation = mOrientationMode;
        boolean is_focused = doneTextView.isFocused();
        final int focused_index = getFocusedRecentColorIndex();

        mParentlayout.removeAllViews();
        initView();
        setContentView(mParentlayout);
        setListener();
        setColorForGradient(mCurrentColor);

        if (is_focused) {
            doneTextView.requestFocus();
        }
        if (!is_focused && -1 != focused_index) {
            mColorButtons[focused_index].requestFocus();
        }

        mParentlayout.invalidate();
        // The window flag change is posted to run after the current message, once the rebuilt
        // content has been set; portrait keeps the window out of full screen.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!isFlagAdded) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        isFlagAdded = true;
                        Log.d(TAG, "setOrientationMode - isFlagAdded=" + isFlagAdded);
                    }
                } else {
                    if (isFlagAdded) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        isFlagAdded = false;
                        Log.d(TAG, "setOrientationMode - isFlagAdded=" + isFlagAdded);
                    }
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        });
    }
}
