/*
 * Builds and drives the note editor's top toolbar: mode buttons for pen, text and eraser, undo and
 * redo, save, "more" and an edit or close label. It keeps the toolbar's own state (current and
 * previous mode, visibility state, pen name and colors, the animation-running flag) and forwards
 * every user action to a ToolBarController set through setInterface. Clicks select a mode through
 * selectToolbarMode and changeMode, which highlight the button and then tell the controller. Slide
 * and show or hide animations are rebuilt from screen width and resources after configuration
 * changes. The constructor's call order matters, and releaseListeners detaches everything, after
 * which most view methods can no longer run.
 */
package lanrelia.view.note.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.compat.HoverPopupCompat;
import com.samsung.android.compat.VibratorCompat;
import com.samsung.android.spdfnote.R;

import java.util.ArrayList;
import java.util.Hashtable;

import lanrelia.analytics.SaLogger;
import lanrelia.control.core.util.MultiWindowUtils;
import lanrelia.survey.SurveyBroadcaster;
import lanrelia.a.resources.Common;
import lanrelia.view.common.ScaledTextView;

/**
 * Inflates its own layout into itself and listens to the click and long-click events of its child
 * buttons.
 */
public class ToolBarView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private static final String LOG_TAG = "ToolBarView";
    /**
     * Every user action is forwarded here; while null, clicks, long clicks and mode selection do
     * nothing.
     */
    ToolBarController toolBarListener;
    public final Context context;
    /**
     * When false, onClick and onLongClick ignore all input.
     */
    private boolean touchable = true;

    /**
     * Built in initViews and fed from onInterceptTouchEvent, so it sees touches aimed at child
     * buttons.
     */
    private GestureDetector gestureDetector = null;
    /**
     * These helper listeners are created in field initializers, before the constructor body runs,
     * so the animations made during construction can already attach animationListener.
     */
    private final GestureDetector.OnGestureListener gestureListener = new ToolBarGestureListener(this);
    private final Animation.AnimationListener animationListener = new ToolBarAnimationListener(this);

    public RelativeLayout toolbarLayout;
    private FrameLayout drawingModeButton;
    private ImageView drawingModeIcon;
    private ImageView drawingModeColor;
    private FrameLayout textModeButton;
    private ImageView textModeColor;
    private FrameLayout eraserModeButton;
    private ImageButton eraserCheckButton;
    public FrameLayout undoButton, redoButton;
    ScaledTextView saveButton;
    public LinearLayout editModeLayout, editModeMoreLayout, editModeLeftLayout;
    public ScaledTextView editTextView;
    /**
     * Set by updateSaveButtonVisibility; it decides whether save stays next to the more button or
     * is dropped.
     */
    boolean bothButtonsVisible;

    public ImageView moreImage, moreViewImage;
    /**
     * Padding of the drawing-mode button as inflated, read once in initViews.
     */
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    private int textButtonColor;
    private int penColor;
    /**
     * Screen x of the settings indicator, computed by computeIndicatorPosition and reused by later
     * controller calls until the next computation.
     */
    private int indicatorX;
    /**
     * The system font scale; above 1, the save button may be hidden when space runs short.
     */
    private float fontScale;

    Animation showAnimation;
    Animation showAnimationX;
    Animation hideAnimationX;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    AnimationSet showAnimationSet;
    AnimationSet hideAnimationSet;
    public Animation hideAnimation;
    /**
     * Height in pixels that the vertical show and hide animations travel.
     */
    public int slideLayoutHeight;
    /**
     * Screen width minus a right-side dimension; the distance the horizontal X animations travel.
     */
    private int slideWidth;

    /**
     * Only stored by animate; the shown code does not read it.
     */
    boolean animationPending = false;

    /**
     * NONE until the first mode change; counted as a four-button mode in updateSlideAnimations.
     */
    ToolBarMode currentMode = ToolBarMode.NONE;
    /**
     * Mode held before the last change, so TEXT, ERASE and SELECT can show pen icons only when
     * leaving DRAW.
     */
    private ToolBarMode previousMode = ToolBarMode.NONE;
    public ToolBarVisibility visibilityState = ToolBarVisibility.SHOW;
    /**
     * While true, onClick drops clicks and updateSlideAnimations cancels rather than rebuilds.
     */
    boolean animationRunning = false;
    private final View.OnHoverListener hoverListener = new ToolBarHoverListener(this);
    private String currentPenName;
    /**
     * Ordered list of pen style names; index i must match index i of the small-icon typed array.
     */
    private ArrayList<String> penStyleNames;
    private TypedArray penSmallIcons;
    private TypedArray penPreviewIcons;
    /**
     * Maps pen style name to its small-icon holder, built by initPenStyles and cleared by
     * releaseListeners.
     */
    private Hashtable<String, ToolBarDrawableHolder> penStyleMap;

    /**
     * Expects an Activity as context, because updateForConfigurationChange and
     * computeIndicatorPosition cast it to one.
     */
    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.note_toolbar_view, this);   // inflate this layout.
        // Must run first: updateForConfigurationChange reads editModeLeftLayout and saveButton,
        // which are found here.
        initViews();
        // While currentMode is still NONE this skips the snap animation, so it can run before
        // initAnimations sets slideLayoutHeight.
        updateForConfigurationChange();
        // Sets slideLayoutHeight and the vertical animations, which showToolbar and the snap in
        // updateForConfigurationChange need later.
        initAnimations();
        setContentDescriptions();
        initPenStyles();
    }

    /**
     * Centers the indicator under the button and returns, as well as stores, its x. Example: a
     * button at x=100, 80 px wide, with a 20 px indicator gives 100 + 40 - 10 = 130.
     */
    private int computeIndicatorPosition(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Integer division on both halves, so odd widths round down.
        indicatorX = (location[0] + view.getMeasuredWidth() / 2)
                - context.getResources().getDimensionPixelSize(R.dimen.tool_bar_width_indicator) / 2;
        // In right-to-left layouts the position is mirrored across the display width; with a 1080
        // px display, 130 becomes 950.
        if (Common.isRtlLayout(context)) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            indicatorX = metrics.widthPixels - indicatorX;
        }
        // In desktop mode the result is capped at 300 px.
        if (Common.isDesktopModeEnabled(context)) {
            if (indicatorX > 300) {
                indicatorX = 300;
            }
        }
        return indicatorX;
    }

    /**
     * Looks up all child views and wires this view as their listener; every other method assumes
     * these lookups succeeded.
     */
    public void initViews() {
        this.toolbarLayout = (RelativeLayout) findViewById(R.id.note_toolbar);

        /* Drawing mode: remember the original padding */
        this.drawingModeButton = (FrameLayout) findViewById(R.id.note_toolbar_btn_drawing_mode);
        this.drawingModeButton.setOnClickListener(this);

        // Captures the drawing button's inflated padding before anything else changes it.
        this.paddingTop = this.drawingModeButton.getPaddingTop();
        this.paddingLeft = this.drawingModeButton.getPaddingLeft();
        this.paddingRight = this.drawingModeButton.getPaddingRight();
        this.paddingBottom = this.drawingModeButton.getPaddingBottom();

        this.drawingModeIcon = (ImageView) findViewById(R.id.note_toolbar_btn_drawing_mode_icon);
        this.drawingModeColor = (ImageView) findViewById(R.id.note_toolbar_btn_drawing_mode_color);

        /* Text */

        this.textModeButton = (FrameLayout) findViewById(R.id.note_toolbar_btn_text_mode);
        this.textModeButton.setOnClickListener(this);
        this.textModeColor = (ImageView) findViewById(R.id.note_toolbar_btn_text_mode_color);

        /* Eraser */
        this.eraserModeButton = (FrameLayout) findViewById(R.id.note_toolbar_btn_eraser_mode);
        this.eraserModeButton.setOnClickListener(this);

        /* Undo */
        this.undoButton = (FrameLayout) findViewById(R.id.note_toolbar_btn_undo);
        // Undo and redo start disabled; only their click and long-click listeners are set here.
        this.undoButton.setEnabled(false);
        this.undoButton.setOnClickListener(this);
        this.undoButton.setOnLongClickListener(this);

        /* Redo */
        this.redoButton = (FrameLayout) findViewById(R.id.note_toolbar_btn_redo);
        this.redoButton.setEnabled(false);
        this.redoButton.setOnClickListener(this);
        this.redoButton.setOnLongClickListener(this);

        this.editModeLayout = (LinearLayout) findViewById(R.id.note_toolbar_layout_editmode);
        this.editModeLeftLayout = (LinearLayout) findViewById(R.id.note_toolbar_layout_editmode_left);
        this.editModeMoreLayout = (LinearLayout) findViewById(R.id.note_toolbar_editmode_more);
        this.saveButton = (ScaledTextView) findViewById(R.id.note_toolbar_textview_save);
        this.saveButton.setOnClickListener(this);

        this.moreImage = (ImageView) findViewById(R.id.note_toolbar_image_more);
        this.moreViewImage = (ImageView) findViewById(R.id.note_toolbar_image_more_view);

        // Default hover popup for the more buttons
        HoverPopupCompat.setPopupType(moreImage, HoverPopupCompat.popupTypeDefault);
        HoverPopupCompat.setPopupType(moreViewImage, HoverPopupCompat.popupTypeDefault);
        moreImage.setOnClickListener(this);
        moreViewImage.setOnClickListener(this);
        // Measuring with UNSPECIFIED gives these views a natural width before any layout pass,
        // which updateSaveButtonVisibility compares against the available space.
        moreImage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        moreViewImage.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        saveButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // At normal or smaller font scale save is always shown; only larger text triggers the
        // width check.
        fontScale = this.getContext().getResources().getConfiguration().fontScale;
        if (fontScale <= 1) {
            this.saveButton.setVisibility(View.VISIBLE);
        } else {
            // Must run after the measure calls above, since it reads their measured widths.
            updateSaveButtonVisibility();
            if (bothButtonsVisible) {
                this.saveButton.setVisibility(View.VISIBLE);
            } else {
                this.saveButton.setVisibility(View.GONE);
            }
        }

        this.editTextView = (ScaledTextView) findViewById(R.id.note_toolbar_viewmode_tv_edit);
        this.editTextView.setOnClickListener(this);

        /* Gesture detector for intercepted touches */
        this.gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Builds each spoken label by formatting the button-template string with the button's name;
     * each view is skipped if null.
     */
    public void setContentDescriptions() {
        if (this.drawingModeButton != null) {
            this.drawingModeButton.setContentDescription(String.format(this.getResources().getString(R.string.string_button_t_tts), this.getResources().getString(R.string.string_drawing_mode)));
        }

        if (this.eraserModeButton != null) {
            this.eraserModeButton.setContentDescription(String.format(this.getResources().getString(R.string.string_button_t_tts), this.getResources().getString(R.string.string_eraser_mode)));
        }

        if (this.textModeButton != null) {
            this.textModeButton.setContentDescription(String.format(this.getResources().getString(R.string.string_button_t_tts), this.getResources().getString(R.string.string_text_mode)));
        }

        if (this.undoButton != null) {
            this.undoButton.setContentDescription(String.format(this.getResources().getString(R.string.string_button_t_tts), this.getResources().getString(R.string.string_undo)));
        }

        if (this.redoButton != null) {
            this.redoButton.setContentDescription(String.format(this.getResources().getString(R.string.string_button_t_tts), this.getResources().getString(R.string.string_redo)));
        }

        if (this.saveButton != null) {
            this.saveButton.setContentDescription(String.format(this.getResources().getString(R.string.string_button_t_tts), this.getResources().getString(R.string.string_save)));
        }
    }

    /**
     * Vertical show slides down from -slideLayoutHeight to 0 in 300 ms; hide slides back up in 550
     * ms.
     */
    public void initAnimations() {
        this.slideLayoutHeight = this.context.getResources().getDimensionPixelSize(R.dimen.tool_bar_slide_layout_height);
        this.slideWidth = this.context.getResources().getDisplayMetrics().widthPixels -
                getResources().getDimensionPixelOffset(R.dimen.tool_bar_right_side_width_animation);

        // The loaded resources must be AnimationSet roots, or the casts throw.
        this.showAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.note_navibar_show_right);
        this.hideAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(this.context, R.anim.note_navibar_hide_right);
        this.hideAnimationSet.setAnimationListener(animationListener);
        this.showAnimationSet.setAnimationListener(animationListener);

        this.showAnimation = createVerticalAnimation(-1 * slideLayoutHeight, 0, 300);
        this.hideAnimation = createVerticalAnimation(0, -1 * slideLayoutHeight, 550);
    }

    /**
     * Re-applies size-dependent layout for the current orientation and window mode, then rebuilds
     * the slide animations and resets the running flag.
     */
    public final void updateForConfigurationChange() {
        Log.d(LOG_TAG, "onConfigurationChangedToolbar ");

        Activity activity = (Activity) this.context;
        Boolean isInMultiWindow = MultiWindowUtils.isInMultiWindow(activity);
        Boolean isScaled = MultiWindowUtils.isScaledWindow(true, activity);

        LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams)
                editModeLeftLayout.getLayoutParams();
        // Portrait: no right margin; the standard save max width applies outside multi-window or
        // in a scaled window.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            leftLayoutParams.rightMargin = 0;
            // In a non-scaled multi-window portrait window, the standard max width is still
            // applied before Android N on extra-large screens; otherwise the width is left as it
            // was.
            if((!isInMultiWindow)||isScaled){
                saveButton.setMaxWidth(context.getResources().getDimensionPixelSize
                        (R.dimen.tool_bar_save_btn_max_width));
            }
            else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Common.isXLargeScreen())
                saveButton.setMaxWidth(context.getResources().getDimensionPixelSize
                        (R.dimen.tool_bar_save_btn_max_width));
        } else {
            // Landscape starts with the right margin from resources; multi-window then removes it.
            leftLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.tool_bar_layout_right_margin);
            if(isInMultiWindow) {
                leftLayoutParams.rightMargin = 0;
                if(!isScaled){
                    // Only a non-scaled split window narrower than 1440 px gets the narrow max
                    // width; wider ones keep the previous value.
                    if(context.getResources().getDisplayMetrics().widthPixels < 1440)
                        saveButton.setMaxWidth(context.getResources().getDimensionPixelSize
                                (R.dimen.tool_bar_cancel_btn_max_width_narrow_land_split_window));
                }
            }
            else
                saveButton.setMaxWidth(context.getResources().getDimensionPixelSize
                        (R.dimen.tool_bar_save_btn_max_width));
        }
        editModeLeftLayout.setLayoutParams(leftLayoutParams);
        // Each call registers a new layout listener on the save button's view tree.
        saveButton.getViewTreeObserver().addOnGlobalLayoutListener(new ToolBarLayoutListener(this));
        // Called while the old X animations still exist, so a running slide can be cancelled
        // before showAnimationX and hideAnimationX are replaced below.
        updateSlideAnimations();

        // Recomputed because the screen width may have changed with the configuration.
        this.slideWidth = this.context.getResources().getDisplayMetrics().widthPixels -
                getResources().getDimensionPixelOffset(R.dimen.tool_bar_right_side_width_animation);

        this.showAnimationX = createHorizontalAnimation(-1 * slideWidth, 0, 300);
        this.hideAnimationX = createHorizontalAnimation(0, -1 * slideWidth, 550);

        // With a mode active, a zero-duration slide from -slideLayoutHeight to 0 puts the toolbar
        // straight at its shown position.
        if (currentMode != ToolBarMode.NONE) {
            this.toolbarLayout.startAnimation(createVerticalAnimation(-1 * this.slideLayoutHeight, 0, 0));
        }
        // Cleared last so clicks work after the rebuild, whatever animation was running before.
        this.animationRunning = false;
    }

    /**
     * Decides bothButtonsVisible; the rule differs on Android N and later.
     */
    final void updateSaveButtonVisibility() {
        Activity activity = (Activity) this.context;
        Boolean isInMultiWindow = MultiWindowUtils.isInMultiWindow(activity);
        // N and later: save is dropped only in multi-window, when the window is narrower than the
        // app's required smallest width, or when save plus more plus 2 px exceeds the space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Point point = Common.getScreenSize(this.context);
            int padding = this.context.getResources().getDimensionPixelSize(R.dimen.tool_bar_layout_T_margin_left)
                    + this.context.getResources().getDimensionPixelSize(R.dimen.tool_bar_layout_T_margin_right);
            // Example: a 1000 px screen with 20 + 20 px margins leaves 960; 30% is 288, minus 2 x
            // a 10 px half-margin leaves 268. Buttons of 200 + 60 + 2 = 262 fit, so both stay
            // visible.
            int availableWidth = point.x - padding;
            double availableForButtons = (availableWidth * 0.3) - ((this.context.getResources().getDimensionPixelSize(R.dimen.tool_bar_layout_margin_left_half)) * 2);
            if ((isInMultiWindow) && ((this.getContext().getResources().getConfiguration().screenWidthDp
                    < this.context.getApplicationInfo().requiresSmallestWidthDp)
                    || (this.saveButton.getMeasuredWidth() + this.moreImage.getMeasuredWidth() + 2
                    > availableForButtons))) {
                bothButtonsVisible = false;    // We just need "more" button
            } else {
                bothButtonsVisible = true;    // We need both buttons
            }
        } else {
            // Before N: both fit at font scale up to 1, in landscape outside multi-window, or when
            // the summed widths are below the resource limit.
            fontScale = this.getContext().getResources().getConfiguration().fontScale;
            if(fontScale <=1 ) {
                bothButtonsVisible = true;
            } else if(getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE && !isInMultiWindow
                    || (this.saveButton.getMeasuredWidth() + this.moreImage.getMeasuredWidth()) <
                    this.context.getResources().getDimensionPixelSize(R.dimen.tool_bar_available_for_both_buttons)){
                bothButtonsVisible = true;
            } else {
                bothButtonsVisible = false;
            }
        }
    }

    /**
     * Only observes touches for the gesture detector; returning false leaves them to the child
     * buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Pairs each listed pen style with the small icon at the same index of the typed array.
     */
    public void initPenStyles() {
        this.penStyleMap = new Hashtable<String, ToolBarDrawableHolder>();
        this.penStyleNames = new ArrayList<String>();

        // The order of these names is the index order of the icon array; reordering one without
        // the other gives pens the wrong icons.
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.Pencil2");
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.BrushPen");
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.Brush");
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.InkPen");
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.Marker");
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.MagicPen");
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.FountainPen");
        this.penStyleNames.add("com.samsung.android.sdk.pen.pen.preload.ObliquePen");

        // Both typed arrays are recycled below, so their entries must be read before that.
        this.penSmallIcons = getResources().obtainTypedArray(R.array.toolbar_pen_style_icon_small);
        this.penPreviewIcons = getResources().obtainTypedArray(R.array.toolbar_pen_style_preview);
        int size = this.penStyleNames.size();
        // The icon array needs at least as many entries as there are names.
        for (int i = 0; i < size; i++) {
            ToolBarDrawableHolder holder = new ToolBarDrawableHolder();
            holder.drawable = this.penSmallIcons.getDrawable(i);
            this.penStyleMap.put(this.penStyleNames.get(i), holder);
        }
        // Recycled right after use, so the holders keep the drawables, not the arrays.
        this.penSmallIcons.recycle();
        this.penPreviewIcons.recycle();
    }

    /**
     * Pen icons are made visible only for DRAW; other modes leave them as they are.
     */
    private void showPenIcons(ToolBarMode mode) {
        if ((mode == ToolBarMode.DRAW) && (this.getButtonForMode(mode) != null)) {
            hidePenOptions(View.VISIBLE);    // Show pens
        }
    }

    // This will set the visibility of the pen icons
    final void hidePenOptions(int option) {
        // Takes a View visibility constant, so passing VISIBLE shows the pen icon and its color
        // swatch.
        this.drawingModeIcon.setVisibility(option);
        this.drawingModeColor.setVisibility(option);
    }

    /**
     * Returns null for modes without a button, such as SELECT and NONE.
     */
    private View getButtonForMode(ToolBarMode mode) {
        View button = null;

        if (mode == ToolBarMode.DRAW) {
            button = this.drawingModeButton; // Pen
        } else if (mode == ToolBarMode.TEXT) {
            button = this.textModeButton; // Text
        } else if (mode == ToolBarMode.ERASE) {
            button = this.eraserModeButton; // Eraser
        }
        return button;
    }

    /**
     * NONE or any mode without a button is ignored and leaves both mode fields as they were.
     */
    public void setSelectedToolbarButton(ToolBarMode mode) {
        View button = getButtonForMode(mode);

        // SELECT has no button but still clears all three highlights and becomes the current mode.
        if (button != null || mode == ToolBarMode.SELECT) {
            this.drawingModeButton.setSelected(false); // Pen
            this.textModeButton.setSelected(false); // Text
            this.eraserModeButton.setSelected(false); // Eraser
            // The previous mode is recorded on every accepted call, even if the mode is unchanged.
            this.previousMode = this.currentMode;
            this.currentMode = mode;
            // The eraser check button follows the eraser highlight only when that field is set.
            if (button != null) {
                button.setSelected(true);
                if (this.eraserCheckButton != null) {
                    if (button.equals(this.eraserModeButton)) {
                        this.eraserCheckButton.setSelected(true);
                    } else {
                        this.eraserCheckButton.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Full display width in pixels, the base for the slide distance.
     */
    private int getWidthScreenView() {
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Two roles: while an animation runs it cancels all slides and clears the flag without
     * building new ones; otherwise it rebuilds slideIn and slideOut.
     */
    public final void updateSlideAnimations() {
        // Reset both animations
        if (this.animationRunning) {
            // Each pair is cancelled only when both exist, since either may not have been built
            // yet.
            if (this.showAnimationX != null && this.hideAnimationX != null) {
                this.showAnimationX.cancel();
                this.hideAnimationX.cancel();
            }
            if (this.slideInAnimation != null && this.slideOutAnimation != null) {
                this.slideInAnimation.cancel();
                this.slideOutAnimation.cancel();
            }
            this.animationRunning = false;
        } else {
            // DRAW, ERASE and NONE count four visible buttons and other modes three, one fewer
            // with a permanent menu key.
            int numButtons;
            if (this.currentMode == ToolBarMode.DRAW
                    || this.currentMode == ToolBarMode.ERASE
                    || this.currentMode == ToolBarMode.NONE) {
                numButtons = 4;
            } else {
                numButtons = 3;
            }

            if (Common.hasPermanentMenu(this.context)) {
                numButtons = numButtons - 1;
            }

            // Example: a 1080 px screen, 100 px buttons, DRAW mode, no menu key: 1080 - 400 - 28 =
            // 652 px; with a menu key 1080 - 300 - 28 = 752 px.
            int toWidth = getWidthScreenView() - numButtons * this.context.getResources().getDimensionPixelSize(R.dimen.tool_bar_btn_width) - 28;
            this.slideInAnimation = createHorizontalAnimation(0, toWidth, 550);
            this.slideOutAnimation = createHorizontalAnimation(toWidth, 0, 550);
        }
    }

    /**
     * True clears the running flag so clicks work again; false forces the SHOW state.
     */
    public final void setToolbarShown(boolean isShownEvent) {
        if (isShownEvent) {
            this.animationRunning = false;
        } else {
            if (this.visibilityState != ToolBarVisibility.SHOW) {
                this.visibilityState = ToolBarVisibility.SHOW;
            }
        }
    }

    /**
     * True hides the edit controls, plays the show animation and turns SHORT into SHOW; false sets
     * SHORT.
     */
    public final void setShortMode(boolean isShortMode) {
        if (isShortMode) {
            hideEditMode();
            showToolbar();
            if (this.visibilityState == ToolBarVisibility.SHORT) {
                this.visibilityState = ToolBarVisibility.SHOW;
            }
        } else {
            if (this.visibilityState != ToolBarVisibility.SHORT) {
                this.visibilityState = ToolBarVisibility.SHORT;
            }
        }
    }

    /**
     * The animation is started before the view becomes visible.
     */
    public final void showToolbar() {
        this.toolbarLayout.startAnimation(showAnimation);
        this.toolbarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the pen name read by setColorForMode; name must not be null, since contains is called
     * on it.
     */
    public final void setCurrentPen(String name) {
        // Names containing these two markers are stored as the standard fountain and oblique pens.
        if (name.contains("MontblancFountainPen")) {
            name = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
        } else if (name.contains("MontblancCalligraphyPen")) {
            name = "com.samsung.android.sdk.pen.pen.preload.ObliquePen";
        }

        // Rebuilds the map if releaseListeners has dropped it.
        if (this.penStyleMap == null) {
            initPenStyles();
        }

        this.currentPenName = name;
        if (this.penStyleMap != null) {
            ToolBarDrawableHolder holder = this.penStyleMap.get(name);
            if (holder == null) {
                holder = this.penStyleMap.get("com.samsung.android.sdk.pen.pen.preload.InkPen");
            }
            if ("com.samsung.android.sdk.pen.pen.preload.Beautify".equals(name)) {
                holder = this.penStyleMap.get("com.samsung.android.sdk.pen.pen.preload.ChineseBrush");
            }
        }
    }

    /**
     * Needs toolBarListener set when hasPen is false, because the edit or close label is chosen
     * from isViewReady.
     */
    public void setStartMode(boolean hasPen) {
        // Set layout for the start modes
        this.toolbarLayout.setVisibility(View.VISIBLE);
        // Pen icons are shown only if the current mode is DRAW.
        showPenIcons(this.currentMode);  // View pens and all pen related stuff
        if (hasPen) {
            this.editModeLayout.setVisibility(View.VISIBLE);
            this.editTextView.setVisibility(View.GONE);
            this.editModeMoreLayout.setVisibility(View.VISIBLE);
        } else {
            // Show the edit/close text instead of the edit mode layout
            this.editModeLayout.setVisibility(View.GONE);
            this.editModeMoreLayout.setVisibility(View.GONE);
            this.editTextView.setVisibility(View.VISIBLE);
            // The label chosen here matches the edit or close action that onClick runs for the
            // same view.
            if (toolBarListener.isViewReady()) {
                this.editTextView.setText(context.getString(R.string.string_edit));
                this.editTextView.setContentDescription(context.getString(R.string.string_edit));
            } else {
                this.editTextView.setText(context.getString(R.string.string_close));
                this.editTextView.setContentDescription(context.getString(R.string.string_close));
            }
        }
    }

    /**
     * Only DRAW and TEXT change a color; other modes are ignored.
     */
    public final void setColorForMode(int color, ToolBarMode mode) {
        if (mode == ToolBarMode.DRAW) {
            // setCurrentPen must have been called first, or the pen name is null here.
            if (this.getCurrentPenName().equalsIgnoreCase("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
                this.penColor = Color.TRANSPARENT;
            } else {
                // Forces full opacity; for example 0x80FF0000 becomes 0xFFFF0000.
                this.penColor = (color | 0xff000000);    // Remove transparency from the color value.
            }
            this.drawingModeColor.setBackgroundColor(this.penColor);
        } else if (mode == ToolBarMode.TEXT) {
            this.textButtonColor = color;
            this.textModeColor.setBackgroundColor(color);
        }
    }

    /**
     * Returns the last text color set through setColorForMode, 0 before any.
     */
    public int getCurrentTextButtonColor() {
        return this.textButtonColor;
    }

    /**
     * showDock restores only editModeLayout, not the more layout hidden here.
     */
    public final void hideEditMode() {
        this.editModeLayout.setVisibility(View.GONE);
        this.editModeMoreLayout.setVisibility(View.GONE);
    }

    /**
     * Permanent toolbar: pinColored shows moreImage, otherwise moreViewImage; not permanent:
     * moreImage gone and moreViewImage kept invisible, so it still takes up space.
     */
    public final void updateMoreButtons(boolean permanentToolbar, boolean pinColored) {
        if (permanentToolbar) {
            if (pinColored) {
                this.moreImage.setVisibility(View.VISIBLE);
                this.moreViewImage.setVisibility(View.GONE);
            } else {
                this.moreImage.setVisibility(View.GONE);
                this.moreViewImage.setVisibility(View.VISIBLE);
            }
        } else {
            this.moreImage.setVisibility(View.GONE);
            this.moreViewImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports the toolbar layout's View visibility constant, not visibilityState.
     */
    public int getToolbarVisibility() {
        return this.toolbarLayout.getVisibility();
    }

    public void setInterface(ToolBarController controller) {
        this.toolBarListener = controller;
    }

    /**
     * Returns true only when the mode actually changed, after the new button is highlighted.
     */
    private boolean changeMode(ToolBarMode newMode) {
        boolean shouldHide;
        if (this.currentMode == newMode) {
            shouldHide = false;
        } else {
            // Switch mode;
            shouldHide = true;
            setSelectedToolbarButton(newMode);
        }
        return shouldHide;
    }

    // During mode selection: touch/hover
    public final void selectToolbarMode(ToolBarMode newMode) {
        // Without a controller nothing changes, not even the slide animations.
        if (this.toolBarListener == null) {
            return;
        }
        // A new mode calls setMode; choosing the current mode again calls setModeWithVisibility
        // with the last indicatorX and false.
        if (newMode == ToolBarMode.DRAW) {
            if (this.changeMode(newMode)) {
                this.toolBarListener.setMode(ToolBarMode.DRAW);
                showPenIcons(this.currentMode);    // View pens and all pen related stuff
            } else {
                // Uses indicatorX from the last computeIndicatorPosition call.
                this.toolBarListener.setModeWithVisibility(ToolBarMode.DRAW, this.indicatorX, false);
            }
        } else if (newMode == ToolBarMode.TEXT) {
            if (this.changeMode(newMode)) {
                this.toolBarListener.setMode(ToolBarMode.TEXT);
                // previousMode is the mode just left, so pen icons reappear only when leaving
                // DRAW.
                showPenIcons(this.previousMode);
            } else {
                this.toolBarListener.setModeWithVisibility(ToolBarMode.TEXT, this.indicatorX, false);
            }
        } else if (newMode == ToolBarMode.ERASE) {
            if (this.changeMode(newMode)) {
                this.toolBarListener.setMode(ToolBarMode.ERASE);
                showPenIcons(this.previousMode);
            } else {
                this.toolBarListener.setModeWithVisibility(ToolBarMode.ERASE, this.indicatorX, false);
            }
        } else if (newMode == ToolBarMode.SELECT) {
            // Choosing SELECT again does nothing but rebuild the slides below.
            if (this.changeMode(newMode)) {
                this.toolBarListener.setMode(ToolBarMode.SELECT);
                showPenIcons(this.previousMode);
            }
        }
        // Runs after every mode request, so the slide width follows the new button count.
        updateSlideAnimations();
    }

    /**
     * In SHORT state only DRAW and TEXT are animated with true; otherwise only DRAW and ERASE with
     * false.
     */
    public final void handleModeSelection(ToolBarMode newMode) {
        // During mode switching : when short toolbar shown
        if (this.toolBarListener != null) {
            // Other modes in either branch are ignored.
            if (this.visibilityState == ToolBarVisibility.SHORT) {
                if (newMode == ToolBarMode.DRAW) {
                    this.computeIndicatorPosition(this.drawingModeButton);
                    this.toolBarListener.setModeAnimated(ToolBarMode.DRAW, indicatorX, true);
                } else if (newMode == ToolBarMode.TEXT) {
                    // TEXT recomputes nothing and passes the last stored indicatorX.
                    this.toolBarListener.setModeAnimated(ToolBarMode.TEXT, indicatorX, true);
                }
            } else {
                // DRAW and ERASE recompute the indicator under their own button first.
                if (newMode == ToolBarMode.DRAW) {
                    this.computeIndicatorPosition(this.drawingModeButton);
                    this.toolBarListener.setModeAnimated(ToolBarMode.DRAW, indicatorX, false);
                } else if (newMode == ToolBarMode.ERASE) {
                    this.computeIndicatorPosition(this.eraserModeButton);
                    this.toolBarListener.setModeAnimated(ToolBarMode.ERASE, indicatorX, false);
                }
            }
        }
    }

    /**
     * Gates onClick and onLongClick.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    private boolean getTouchable() {
        return this.touchable;
    }

    /**
     * True only for SHOW; SHORT counts as not shown.
     */
    public final boolean isToolbarShown() {
        return ((this.visibilityState != null) && (visibilityState == ToolBarVisibility.SHOW));
    }

    /**
     * The drawing and eraser cases compute the indicator before selecting the mode, because
     * selectToolbarMode passes indicatorX on to the controller.
     */
    @Override
    public void onClick(View view) {
        // Clicks are dropped while untouchable, without a controller, or while an animation runs.
        // The controller is told of the click before any action runs.
        if ((!getTouchable()) || (this.toolBarListener == null) || (this.animationRunning)) {
            // A dropped click does not reach the controller at all.
            return;
        }
        // The controller hears of every accepted click, including ones the switch below ignores.
        this.toolBarListener.onToolbarClick(view);

        Resources resources = getResources();

        // Mode buttons close setting popups with false; undo, redo, save, more and edit close them
        // with true.
        switch (view.getId()) {
            // DRAW MODE
            case R.id.note_toolbar_btn_drawing_mode:
                // Popups are closed before the mode changes.
                this.toolBarListener.closeSettingPopups(false);
                this.computeIndicatorPosition(view);
                this.selectToolbarMode(ToolBarMode.DRAW);
                SaLogger.setEventLog(
                        resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_Pen));
                break;
            // ERASER MODE
            case R.id.note_toolbar_btn_eraser_mode:
                SaLogger.setEventLog(
                        resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_Eraser));
                this.toolBarListener.closeSettingPopups(false);
                this.computeIndicatorPosition(view);
                this.selectToolbarMode(ToolBarMode.ERASE);
                break;
            // The text case does not recompute the indicator.
            case R.id.note_toolbar_btn_text_mode:
                SaLogger.setEventLog(
                        resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_Text));
                this.toolBarListener.closeSettingPopups(false);
                this.selectToolbarMode(ToolBarMode.TEXT);

                // Send survey info to survey monitor
                SurveyBroadcaster.sendFeatureUsage("PA04", 0L);
                // A feature-usage record is sent on every text-mode click.
                break;
            case R.id.note_toolbar_btn_undo:
                SaLogger.setEventLog(
                        resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_Undo));
                // Each of these closes popups before calling the controller action.
                this.toolBarListener.closeSettingPopups(true);
                this.toolBarListener.onUndo();
                break;
            case R.id.note_toolbar_btn_redo:
                SaLogger.setEventLog(
                        resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_Redo));
                this.toolBarListener.closeSettingPopups(true);
                this.toolBarListener.onRedo();
                break;
            case R.id.note_toolbar_textview_save: // SAVE
                SaLogger.setEventLog(
                        resources.getString(R.string.screen_Annotation_Main),
                        resources.getString(R.string.event_Annotation_Main_Save));
                this.toolBarListener.closeSettingPopups(true);
                this.toolBarListener.onSave();
                break;
            case R.id.note_toolbar_image_more_view:
            case R.id.note_toolbar_image_more:
                // Both more views open the same menu.
                if (this.moreViewImage != null) {
                    this.toolBarListener.closeSettingPopups(true);
                    this.toolBarListener.showMoreMenu();
                }
                break;
            case R.id.note_toolbar_viewmode_tv_edit:
                this.toolBarListener.closeSettingPopups(true);
                // Edit when the view is ready, otherwise close, matching the label set in
                // setStartMode.
                if (this.toolBarListener.isViewReady()) {
                    this.toolBarListener.onEdit();
                } else {
                    this.toolBarListener.onClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike onClick, long clicks are not blocked by a running animation.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean handled = false;

        // Returns true only for undo and redo, which consumes the long press.
        if (getTouchable() && (this.toolBarListener != null)) {
            // The vibrator is fetched on each long click to check haptic support.
            Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            switch (view.getId()) {
                case R.id.note_toolbar_btn_undo:
                    this.toolBarListener.onUndoAll();
                    // After the undo-all call, the button's haptic feedback is turned off when the
                    // vibrator has none.
                    if (!VibratorCompat.isHapticSupported(vibrator)) {
                        this.undoButton.setHapticFeedbackEnabled(false);
                    }
                    handled = true;
                    break;
                case R.id.note_toolbar_btn_redo:
                    this.toolBarListener.onRedoAll();
                    if (!VibratorCompat.isHapticSupported(vibrator)) {
                        this.redoButton.setHapticFeedbackEnabled(false);
                    }
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    /**
     * Offsets are in pixels.
     */
    public Animation createVerticalAnimation(int start, int end, int duration) {
        Animation verticalAnimation = new TranslateAnimation(0, 0, start, end);
        verticalAnimation.setDuration(duration);
        // With fill-before, the start offset is applied before the animation begins, so the view
        // does not show at its rest position first.
        verticalAnimation.setFillBefore(true);
        verticalAnimation.setAnimationListener(animationListener);
        return verticalAnimation;
    }

    /**
     * Like createVerticalAnimation, but the offsets are on x.
     */
    private Animation createHorizontalAnimation(int start, int end, int duration) {
        Animation horizontalAnimation = new TranslateAnimation(start, end, 0, 0);
        horizontalAnimation.setDuration(duration);
        horizontalAnimation.setFillBefore(true);
        horizontalAnimation.setAnimationListener(animationListener);
        return horizontalAnimation;
    }

    /**
     * Detaches listeners and drops view, animation, map and controller references; afterwards most
     * methods here would throw on the null views.
     */
    public final void releaseListeners() {
        if (this.drawingModeButton != null) {
            this.drawingModeButton.setOnClickListener(null);
        }
        if (this.textModeButton != null) {
            this.textModeButton.setOnClickListener(null);
        }
        if (this.eraserModeButton != null) {
            this.eraserModeButton.setOnClickListener(null);
        }
        if (this.eraserCheckButton != null) {
            this.eraserCheckButton.setOnClickListener(null);
        }
        if (this.undoButton != null) {
            this.undoButton.setOnClickListener(null);
            this.undoButton.setOnLongClickListener(null);
        }
        if (this.redoButton != null) {
            this.redoButton.setOnClickListener(null);
            this.redoButton.setOnLongClickListener(null);
        }
        if (this.editTextView != null) {
            this.editTextView.setOnClickListener(null);
            this.editTextView.setOnTouchListener(null);
            this.editTextView.setOnHoverListener(null);
        }
        if (this.showAnimation != null) {
            this.showAnimation.setAnimationListener(null);
        }
        if (this.hideAnimation != null) {
            this.hideAnimation.setAnimationListener(null);
        }
        if (this.slideOutAnimation != null) {
            this.slideOutAnimation.setAnimationListener(null);
        }
        if (this.slideInAnimation != null) {
            this.slideInAnimation.setAnimationListener(null);
        }
        if (this.showAnimationSet != null) {
            this.showAnimationSet.setAnimationListener(null);
        }
        if (this.hideAnimationSet != null) {
            this.hideAnimationSet.setAnimationListener(null);
        }
        if (this.hideAnimationX != null) {
            this.hideAnimationX.setAnimationListener(null);
        }
        if (this.showAnimationX != null) {
            this.showAnimationX.setAnimationListener(null);
        }
        // Nulled after their listeners are cleared above.
        this.drawingModeButton = null;
        this.textModeButton = null;
        this.eraserModeButton = null;
        this.eraserCheckButton = null;
        this.undoButton = null;
        this.redoButton = null;
        this.showAnimation = null;
        this.hideAnimation = null;
        if (this.toolbarLayout != null) {
            this.toolbarLayout.setAnimation(null);
            this.toolbarLayout = null;
        }
        // setCurrentPen rebuilds this map if it is called later.
        if (this.penStyleMap != null) {
            this.penStyleMap.clear();
            this.penStyleMap = null;
        }

        this.drawingModeIcon = null;
        this.drawingModeColor = null;
        this.textModeColor = null;
        // With the controller gone, clicks, long clicks and mode selection return early.
        this.toolBarListener = null;
    }

    /**
     * Closes the setting popups that the controller opened from this toolbar.
     */
    public final void hidePopups() {
        // Does nothing without a controller.
        if (this.toolBarListener != null) {
            this.toolBarListener.closeSettingPopups(true);
        }
    }

    /**
     * The buttons' clicks are dropped while the show and hide animations run, through the same
     * running flag that onClick checks, so whatever ends or replaces the animation (its end, or
     * setToolbarShown) lets clicks through again.
     */
    final void toggleChildTouchListener(boolean enabled) {
        // Disabling sets the running flag that onClick checks.
        this.animationRunning = !enabled;
    }

    /**
     * Shows only editModeLayout, not editModeMoreLayout.
     */
    final void showDock() {
        this.editModeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A slide requested while another animation runs is only marked; the end of the running one
     * clears the mark.
     */
    final void animate(boolean pending) {
        // Only stores the flag.
        this.animationPending = pending;
    }

    /**
     * The mode last accepted by setSelectedToolbarButton.
     */
    public ToolBarMode getCurrentToolBarMode() {
        return this.currentMode;
    }

    /**
     * True while clicks are being dropped.
     */
    public boolean getAnimationRunning() {
        return this.animationRunning;
    }

    /**
     * Null until setCurrentPen runs.
     */
    private String getCurrentPenName() {
        return this.currentPenName;
    }
}
