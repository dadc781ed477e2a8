/*
 * Shows a small floating color-picker panel inside a parent RelativeLayout and keeps it inside
 * that parent. The constructor inflates the panel, wires its drag handle, picker icon, color
 * swatch and close button, adds it to the parent and listens for the parent's layout changes.
 * Dragging the handle rewrites the panel's start and top margins, clamps them to the parent and
 * saves them in xPos/yPos. On release it records the panel's relative position as ratios. show()
 * restores the saved position, and setRotation() makes the next non-empty layout pass re-place the
 * panel in proportion through rotatePosition(). close() detaches everything.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilImageLoader;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

/**
 * This View draws nothing itself and is set GONE after setup; the visible panel is mTotalLayout,
 * which is added to the parent layout.
 */
@SuppressLint("ViewConstructor")
public class SpenColorPickerLayout extends View {

    private static final String TAG = "SpenColorPickerLayout";

    /**
     * Root of the panel, and the same object as mSpuitSettings; its RelativeLayout margins are the
     * panel's position.
     */
    RelativeLayout mTotalLayout;
    /**
     * Holds the container at child index 3, not the ImageButton placed inside it.
     */
    View mColorPickerdExitBtn;
    View mColorPickerColorImage;
    ImageView mColorPickerCurrentColor;
    View mColorPickerHandle;
    View mSpuitSettings;
    RelativeLayout mParentRelativeLayout = null;

    /**
     * Gap between the touch point and the current margins, taken on ACTION_DOWN, so the panel
     * keeps its offset under the finger instead of jumping to it.
     */
    int mXDelta;
    int mYDelta;

    /**
     * Mirror axis for x values: the parent width when the parent is right-to-left, otherwise 0.
     * Because it is static, all instances share it. Example: RTL width 1080 and raw x 1000 give
     * |1080 - 1000| = 80, while with 0 a non-negative x stays unchanged.
     */
    static int CANVAS_WIDTH = 0;

    private int mCurrentColor = 0;

    // ===Start Image Resource Name============================================================
    private SPenUtilImage mUtilImage;
    private final SPenUtilText mUtilText;
    private final SpenUtilImageLoader mImageLoader;
    private static final String mSpuitPath = "note_voice_btn_ic_spoid";
    private static final String mHandlerPath = "note_voice_btn_ic_menu";
    private static final String mCloseBtPath = "snote_toolbar_icon_close";
    private static final String mBodyBgPath = "note_spuit_bg";
    // ======================================================================End Image Resource Name===

    private final SpenUtilLayout mUtilLayout;
    /**
     * Static, so each constructor overwrites the panel size for every instance.
     */
    static int SPUIT_LAYOUT_WIDTH = 0;
    static int SPUIT_LAYOUT_HEIGHT = 0;

    ActionListener mActionListener = null;
    boolean mIsRotated = false;
    /**
     * Written on drag release and reset to 0 by close(); static like the size fields.
     */
    static float mRatioWidth;
    static float mRatioHeight;
    /**
     * Parent screen rect captured by setRotation() and read once by rotatePosition().
     */
    private final Rect mOldParentRect;
    private final int mSdkVersion = android.os.Build.VERSION.SDK_INT;
    private ImageButton exitButton;

    @SuppressLint("InlinedApi")
    public SpenColorPickerLayout(final Context context, RelativeLayout layout, int xpos, int ypos) {
        super(context);
        mUtilText = new SPenUtilText(context);
        mUtilImage = new SPenUtilImage(context, "", 1.0f);
        mImageLoader = new SpenUtilImageLoader(mUtilImage);
        mUtilLayout = new SpenUtilLayout(context);

        // Read before initSpuitSetting(), which sizes the panel's layout params from these values.
        SPUIT_LAYOUT_WIDTH = mUtilLayout.getDimensionPixelSize("color_picker_spuit_width");
        SPUIT_LAYOUT_HEIGHT = mUtilLayout.getDimensionPixelSize("color_picker_spuit_height");

        // Must be set before initSpuitSetting(), because that method adds the panel to this parent
        // and registers the layout listener on it.
        mParentRelativeLayout = layout;
        initSpuitSetting(xpos, ypos);
        mOldParentRect = new Rect();
    }

    /**
     * Runs on every layout change of the parent. It refreshes the RTL mirror axis, then
     * repositions the panel only while the panel is not GONE.
     */
    View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mParentRelativeLayout != null) {
                if (mParentRelativeLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    CANVAS_WIDTH = mParentRelativeLayout.getWidth();
                } else {
                    CANVAS_WIDTH = 0;
                }

                try {
                    if ((mSpuitSettings != null) && (mSpuitSettings.getVisibility() != View.GONE)) {
                        // Skips passes that report zero height, where the rects would be empty.
                        if (top != bottom) {
                            // A pending rotation is handled once and the flag is cleared, so later
                            // passes fall back to the ordinary bounds check.
                            if (mIsRotated) {
                                rotatePosition();
                                mIsRotated = false;
                            } else {
                                checkPosition();
                            }
                        }
                    }
                } catch (final NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Drag handler attached to the handle view; it moves the whole panel by editing mTotalLayout's
     * margins.
     */
    View.OnTouchListener mSpoidSettingListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Keeps the parent from taking over the gesture, so MOVE and UP events keep reaching
            // this listener.
            mParentRelativeLayout.requestDisallowInterceptTouchEvent(true);


            // Raw x mirrored against CANVAS_WIDTH, so in RTL the distance from the right edge
            // matches the start margin.
            int X = (int) ((CANVAS_WIDTH - event.getRawX()) > 0 ? (CANVAS_WIDTH - event.getRawX()) : event.getRawX() - CANVAS_WIDTH);
            int Y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();
                    // Offset between the finger and the start/top margins, subtracted again on
                    // each MOVE.
                    mXDelta = X - lParams.getMarginStart();
                    mYDelta = Y - lParams.topMargin;
                    break;

                case MotionEvent.ACTION_UP:
                    if(mActionListener != null) {
                        // The listener is told before the ratios below are recomputed.
                        mActionListener.onHandlerTapped();
                    }

                    final Rect parent = getMovableRect();
                    Rect focus = new Rect();
                    int[] location = new int[2];

                    mTotalLayout.getLocationOnScreen(location);

                    focus.left = location[0];
                    focus.top = location[1];
                    focus.right = focus.left + mTotalLayout.getWidth();
                    focus.bottom = focus.top + mTotalLayout.getHeight();

                    // Share of the free horizontal space that lies before the panel. Example:
                    // parent 0..1000, panel 200..400 gives 200 / (200 + 600) = 0.25.
                    mRatioWidth = (focus.left - parent.left) / (float) (focus.left - parent.left + (parent.right - focus.right));

                    // In RTL the start side is the right, so the share is taken from that side
                    // instead.
                    if (mParentRelativeLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        mRatioWidth = 1 - mRatioWidth;
                    }

                    // Same share for the vertical axis. Example: parent top 0, bottom 2000, panel
                    // 500..800 gives 500 / (500 + 1200) ≈ 0.29.
                    mRatioHeight = (focus.top - parent.top) / (float) ((focus.top - parent.top) + (parent.bottom - focus.bottom));

                    break;

                case MotionEvent.ACTION_MOVE:
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();
                    // The new margins are clamped first to at least 0, then to at most the parent
                    // size minus the panel size. Example: parent width 1000, panel 300 and a
                    // requested 850 end at 700.
                    layoutParams.setMarginStart(X - mXDelta);
                    layoutParams.topMargin = Y - mYDelta;

                    if (layoutParams.getMarginStart() < 0) {
                        layoutParams.setMarginStart(0);
                    }

                    if (layoutParams.topMargin < 0) {
                        layoutParams.topMargin = 0;
                    }

                    int width = SPUIT_LAYOUT_WIDTH;
                    int height = SPUIT_LAYOUT_HEIGHT;

                    if (layoutParams.getMarginStart() > (mParentRelativeLayout.getWidth() - width)) {
                        layoutParams.setMarginStart(mParentRelativeLayout.getWidth() - width);
                    }

                    if (layoutParams.topMargin > (mParentRelativeLayout.getHeight() - height)) {
                        layoutParams.topMargin = mParentRelativeLayout.getHeight() - height;
                    }

                    // Saved so a later show() puts the panel back where the drag left it.
                    xPos = layoutParams.getMarginStart();
                    yPos = layoutParams.topMargin;

                    mTotalLayout.setLayoutParams(layoutParams);
                    break;
            }
            ((ViewGroup) mSpuitSettings).requestDisallowInterceptTouchEvent(true);

            // Every event is consumed, which is what keeps delivering the MOVE and UP events after
            // DOWN.
            return true;
        }
    };

    /**
     * Notifies the listener, clears the pressed state, then clicks the exit container, so whatever
     * click listener the container has also runs.
     */
    private final OnClickListener mCloseButtonClickListener = new OnClickListener() {
        public void onClick(View v) {
            if(mActionListener != null) {
                mActionListener.onSpuitClosed();
            }
            mColorPickerdExitBtn.setPressed(false);
            mColorPickerdExitBtn.performClick();
        }
    };

    /**
     * The panel body swallows touches, so taps on gaps between its children do not reach views
     * underneath it.
     */
    private final OnTouchListener mOnConsumedTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };


    /**
     * Hover events are swallowed for the same reason.
     */
    private final OnHoverListener mOnConsumedHoverListener = new OnHoverListener() {

        @Override
        public boolean onHover(View v, MotionEvent event) {
            return true;
        }
    };
    /**
     * Last start and top margin in pixels. They are written by dragging, movePosition(),
     * rotatePosition() and setPosition().
     */
    int xPos = 0;
    int yPos = 0;

    /**
     * Callbacks for a finished handle drag and for the close button.
     */
    public interface ActionListener {
        void onHandlerTapped();
        void onSpuitClosed();
    }

    /**
     * Runs only after setRotation. It places the panel at the same relative position inside the
     * new parent rect, using the ratios of its margins in the old parent rect.
     */
    protected void rotatePosition() {
        // Needs both the handle and the flag set by setRotation(); otherwise it does nothing.
        if ((mColorPickerHandle != null) && (mIsRotated)) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();

            Rect newParentRect = getMovableRect();
            Log.v(TAG, "==== colorPicker ====");

            Log.i(TAG, "old  = " + mOldParentRect.left + ", " + mOldParentRect.top + ", " + mOldParentRect.right + ", " + mOldParentRect.bottom);
            Log.e(TAG, "new  = " + newParentRect.left + ", " + newParentRect.top + ", " + newParentRect.right + ", " + newParentRect.bottom);

            int[] mParentPoints = new int[2];
            getLocationInWindow(mParentPoints);

            int width = SPUIT_LAYOUT_WIDTH;
            int height = SPUIT_LAYOUT_HEIGHT;
            Rect rect = new Rect();
            // Rebuilds the panel's old rect from the old parent rect, the saved margins and the
            // fixed panel size.
            rect.left = mOldParentRect.left + lParams.getMarginStart();
            rect.top = mOldParentRect.top + lParams.topMargin;
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
            Log.d(TAG, "view = " + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom);

            float left = rect.left - mOldParentRect.left;
            float right = mOldParentRect.right - rect.right;
            float top = rect.top - mOldParentRect.top;
            float bottom = mOldParentRect.bottom - rect.bottom;

            // Share of the free space on the leading side. Example: old width 1000, panel 200,
            // margin 600 gives left 600 and right 200, so 0.75. In a new width of 1800 that yields
            // a margin of (1800 - 200) * 0.75 = 1200.
            float hRatio = left / (left + right);
            float vRatio = top / (top + bottom);

            Log.w(TAG, "left :" + left + ", right :" + right);
            Log.w(TAG, "top :" + top + ", bottom :" + bottom);
            Log.v(TAG, "hRatio = " + hRatio + ", vRatio = " + vRatio);

            // Values above 0.99 snap to 1, so a panel near the far edge stays flush with it;
            // negative values become 0.
            if (hRatio > 0.99) {
                hRatio = 1;
            } else if (hRatio < 0) {
                hRatio = 0;
            }

            if (vRatio > 0.99) {
                vRatio = 1;
            } else if (vRatio < 0) {
                vRatio = 0;
            }

            lParams.setMarginStart(Math.round((newParentRect.width() - rect.width()) * hRatio));
            lParams.topMargin = Math.round((newParentRect.height() - rect.height()) * vRatio);
            Log.e(TAG, "lMargin = " + lParams.getMarginStart() + ", tMargin = " + lParams.topMargin);

            // The new margins are saved so show() keeps using the rotated position.
            xPos = lParams.getMarginStart();
            yPos = lParams.topMargin;

            mTotalLayout.setLayoutParams(lParams);
        }
    }

    /**
     * Call this before the parent changes size, since the snapshot must hold the pre-change rect
     * for rotatePosition() to compare against.
     */
    public void setRotation() {
        mOldParentRect.set(getMovableRect());
        mIsRotated = true;
    }

    /**
     * Unbinds drawables, removes the layout listener and drops the views and the parent. Methods
     * such as show() and hide() use these fields, so the instance is finished after this.
     */
    public void close() {
        mUtilImage.unbindDrawables(mSpuitSettings);
        mSpuitSettings = null;
        mUtilImage.unbindDrawables(mColorPickerHandle);
        mColorPickerHandle = null;
        mUtilImage.unbindDrawables(mColorPickerdExitBtn);
        mColorPickerdExitBtn = null;
        mUtilImage.unbindDrawables(mColorPickerColorImage);
        mColorPickerColorImage = null;
        mUtilImage.unbindDrawables(mColorPickerCurrentColor);
        mColorPickerCurrentColor = null;
        // The listener is removed while the parent reference still exists, just before it is
        // cleared.
        mParentRelativeLayout.removeOnLayoutChangeListener(mLayoutChangeListener);
        mParentRelativeLayout = null;
        mUtilImage.unbindDrawables(this);
        mUtilImage = null;
        // The ratios are static, so they are reset here for any other instance.
        mRatioWidth = 0;
        mRatioHeight = 0;
    }

    public void setSpuitListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Only invalidates this view, and only while the panel exists.
     */
    private void setCanvasSize() {
        if(null != mSpuitSettings) {
            invalidate();
        }
    }

    /**
     * The cast relies on spuitCurrentColor() having given the swatch a GradientDrawable; this also
     * makes the swatch visible.
     */
    public void setColorPickerColor(int color) {
        mCurrentColor = color;
        ((GradientDrawable) mColorPickerCurrentColor.getDrawable()).setColor(mCurrentColor);
        mColorPickerCurrentColor.setVisibility(View.VISIBLE);
    }

    public void show() {
        // Images are loaded lazily on the first show; the loader's flag stops a second load.
        if (!mImageLoader.mLoaded) {
            mImageLoader.loadImage();
        }

        // Raised above its siblings, so the panel draws and takes touches on top.
        mSpuitSettings.bringToFront();
        setCanvasSize();
        mSpuitSettings.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        // First the saved position is clamped to the parent's size, then checked against the
        // parent's screen rect, using the previous CANVAS_WIDTH because that value is refreshed
        // only afterwards.
        movePosition(xPos, yPos);
        checkPosition();
        mSpuitSettings.invalidate();

        if (mParentRelativeLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            CANVAS_WIDTH = mParentRelativeLayout.getWidth();
        } else {
            CANVAS_WIDTH = 0;
        }

    }

    /**
     * The exit button is hidden along with the panel.
     */
    public void hide() {
        exitButton.setVisibility(View.GONE);
        mSpuitSettings.setVisibility(View.GONE);
    }

    public View getColorPickerExitButton() {
        return mColorPickerdExitBtn;
    }
    public int getColorPickerCurrentColor() {
        return mCurrentColor;
    }
    /**
     * Returns a View visibility constant such as VISIBLE or GONE.
     */
    public int getColorPickerSettingVisible() {
        return mSpuitSettings.getVisibility();
    }

    /**
     * The panel starts hidden, sized to the fixed panel dimensions with zero margins. The handle's
     * drag listener is attached before the panel joins the parent.
     */
    private void initSpuitSetting(int xpos, int ypos) {
        mSpuitSettings = totalLayout();

        if (mSpuitSettings != null) {

            mSpuitSettings.setVisibility(View.GONE);

            mColorPickerHandle.setOnTouchListener(mSpoidSettingListener);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SPUIT_LAYOUT_WIDTH, SPUIT_LAYOUT_HEIGHT);
            layoutParams.setMargins(0, 0, 0, 0);

            // An IllegalArgumentException from adding the view is printed and ignored; the
            // starting position is still applied.
            try {
                if (mParentRelativeLayout != null) {
                    mParentRelativeLayout.addView(mSpuitSettings, layoutParams);
                    mParentRelativeLayout.addOnLayoutChangeListener(mLayoutChangeListener);
                }
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
            movePosition(xpos, ypos);

            // Hides this helper View itself, not the panel.
            setVisibility(View.GONE);
        }
    }

    @SuppressLint("InlinedApi")
    private View totalLayout() {
        // The layout is looked up by name; if it is null, no child views are wired and
        // initSpuitSetting() skips all setup.
        mTotalLayout = (RelativeLayout) mUtilLayout.getLayout("setting_spuit_layout_v40");
        if (mTotalLayout != null) {
            // The background is only registered here; it is applied when show() calls loadImage().
            mImageLoader.addViewSetBackgroundImageLoad(mTotalLayout, mBodyBgPath);
            mTotalLayout.setOnHoverListener(mOnConsumedHoverListener);
            mTotalLayout.setOnTouchListener(mOnConsumedTouchListener);
            bodyLayout();
        }
        return mTotalLayout;
    }

    /**
     * The children are taken by index: 0 handle, 1 picker icon, 2 color swatch, 3 exit container.
     * The layout must keep this order.
     */
    private void bodyLayout() {
        mColorPickerHandle = spuitdHandle();
        mColorPickerdExitBtn = spuitExitBtn();
        mColorPickerColorImage = spuitColorImage();
        mColorPickerCurrentColor = spuitCurrentColor();
    }

    private View spuitdHandle() {
        ImageView imageView = (ImageView) mTotalLayout.getChildAt(0);
        imageView.setBackground(mUtilImage.getSprDrawable(mHandlerPath));
        imageView.setContentDescription(mUtilText.setString("pen_string_move_handler") + ", " + mUtilText.setString("pen_string_color_double_tap_and_hold_to_move"));
        imageView.setFocusable(true);
        return imageView;
    }

    private View spuitExitBtn() {
        // The container gets a transparent background and an ImageButton that fills it and does
        // the actual click handling.
        RelativeLayout exitLayout = (RelativeLayout) mTotalLayout.getChildAt(3);
        exitButton = new ImageButton(getContext());
        exitLayout.setBackgroundColor(0);

        exitButton.setImageDrawable(mUtilImage.setDrawableImg(mCloseBtPath));

        // On Lollipop and later a ripple masked to an oval is used; older versions get a state
        // list instead.
        if (mSdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final RippleDrawable ripple = new RippleDrawable(mUtilImage.getColorStateList(Color.argb(45, 0, 0, 0)), null, new ShapeDrawable(new OvalShape()));
            exitButton.setBackground(ripple);
        } else {
            // StateListDrawable uses the first state that matches, so pressed wins over focused.
            // Example: a pressed and focused button shows the first color.
            int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_pressed}, new int[]{-android.R.attr.state_focused}};
            int[] colors = new int[]{Color.argb(45, 0, 0, 0), 0x29000000, 0, 0};
            StateListDrawable myList = new StateListDrawable();
            myList.addState(states[0], new ColorDrawable(colors[0]));
            myList.addState(states[1], new ColorDrawable(colors[1]));
            myList.addState(states[2], new ColorDrawable(colors[2]));
            myList.addState(states[3], new ColorDrawable(colors[3]));
            mUtilImage.setViewBackground(exitButton, myList);
        }
        exitButton.setFocusable(true);
        exitButton.setContentDescription(mUtilText.setString("pen_string_close"));
        exitButton.setOnClickListener(mCloseButtonClickListener);
        exitLayout.setFocusable(true);
        // With sound effects off, the performClick() made by the close listener plays no click
        // sound from the container.
        exitLayout.setSoundEffectsEnabled(false);
        exitLayout.setContentDescription(mUtilText.setString("pen_string_close"));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        exitLayout.addView(exitButton, buttonParams);
        return exitLayout;
    }

    private View spuitColorImage() {
        ImageView imageView = (ImageView) mTotalLayout.getChildAt(1);
        imageView.setBackgroundColor(0);
        imageView.setImageDrawable(mUtilImage.setDrawableImg(mSpuitPath));
        imageView.setContentDescription(mUtilText.setString("pen_string_color_spuit") + " " + mUtilText.setString("pen_string_button"));
        imageView.setFocusable(true);
        return imageView;
    }

    private ImageView spuitCurrentColor() {
        ImageView imageView = (ImageView) mTotalLayout.getChildAt(2);
        // The swatch shape is colored with mCurrentColor, which is 0 until setColorPickerColor()
        // is called.
        imageView.setImageDrawable(mUtilImage.setDrawableImg("note_spuit_color_circle_shape"));
        ((GradientDrawable) imageView.getDrawable()).setColor(mCurrentColor);
        imageView.setContentDescription(mUtilText.setString("pen_string_color") + " " + mUtilText.setString("pen_string_color_double_tap_to_apply"));
        imageView.setFocusable(true);
        return imageView;
    }

    /**
     * Pulls the panel back inside the parent when the handle's screen position lies beyond an
     * edge, by setting the start margin to 0 or to the parent width minus the panel width, and the
     * top margin likewise. Params are set only when a margin changed, because setLayoutParams
     * requests a layout and this runs from a layout listener.
     */
    final void checkPosition() {
        int[] spuitLocation = new int[2];
        int width = SPUIT_LAYOUT_WIDTH;
        int height = SPUIT_LAYOUT_HEIGHT;
        mColorPickerHandle.getLocationOnScreen(spuitLocation);
        final Rect parentRect = getMovableRect();
        // The same mirroring as in the drag handler, so LTR and RTL positions are compared on the
        // same scale.
        spuitLocation[0] = (CANVAS_WIDTH - spuitLocation[0]) > 0 ? (CANVAS_WIDTH - spuitLocation[0]) : spuitLocation[0] - CANVAS_WIDTH;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();
        int lastLeftMargin = layoutParams.getMarginStart();
        int lastTopMargin = layoutParams.topMargin;

        if (spuitLocation[1] < parentRect.top) {
            layoutParams.topMargin = 0;
        }

        if (mParentRelativeLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if ((spuitLocation[0] - width) < (CANVAS_WIDTH - parentRect.right)) {
                layoutParams.setMarginStart(0);
                if (layoutParams.getMarginStart() < 0) {
                    layoutParams.setMarginStart(0);
                }
            }

            if (parentRect.left > spuitLocation[0]) {
                layoutParams.setMarginStart(parentRect.width() - width);
            }
        } else {
            if (spuitLocation[0] < parentRect.left) {
                layoutParams.setMarginStart(0);
            }

            // Example in LTR: parent right 1000, handle at 900 and panel width 300 give 100 < 300,
            // so the panel snaps to the end edge.
            if ((parentRect.right - spuitLocation[0]) < width) {
                layoutParams.setMarginStart(parentRect.width() - width);
                if (layoutParams.getMarginStart() < 0) {
                    layoutParams.setMarginStart(0);
                }
            }
        }

        // Example: parent bottom 2000, handle at 1900 and height 400 give 100 < 400, so the top
        // margin becomes the parent height minus 400.
        if ((parentRect.bottom - spuitLocation[1]) < height) {
            layoutParams.topMargin = parentRect.height() - height;
            if (layoutParams.topMargin < 0) {
                layoutParams.topMargin = 0;
            }
        }

        if ((lastLeftMargin != layoutParams.getMarginStart()) || (lastTopMargin != layoutParams.topMargin)) {
            mTotalLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * The parent's bounds in screen coordinates, which is the space the panel may move in.
     */
    final Rect getMovableRect() {
        final Rect parentRect = new Rect();
        final int[] location = new int[2];
        mParentRelativeLayout.getLocationOnScreen(location);
        parentRect.left = location[0];
        parentRect.top = location[1];
        parentRect.right = parentRect.left + mParentRelativeLayout.getWidth();
        parentRect.bottom = parentRect.top + mParentRelativeLayout.getHeight();
        return parentRect;
    }

    /**
     * xPos/yPos keep the requested values as given, while the applied margins are clamped to 0 and
     * to the parent size minus the panel size.
     */
    void movePosition(int x, int y) {
        if (mParentRelativeLayout != null) {
            xPos = x;
            yPos = y;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTotalLayout.getLayoutParams();
            layoutParams.setMarginStart(xPos);
            layoutParams.topMargin = yPos;

            if (layoutParams.getMarginStart() < 0) {
                layoutParams.setMarginStart(0);
            }

            if (layoutParams.topMargin < 0) {
                layoutParams.topMargin = 0;
            }

            int width = SPUIT_LAYOUT_WIDTH;
            int height = SPUIT_LAYOUT_HEIGHT;

            if (layoutParams.getMarginStart() > (mParentRelativeLayout.getWidth() - width)) {
                layoutParams.setMarginStart(mParentRelativeLayout.getWidth() - width);
            }

            if (layoutParams.topMargin > (mParentRelativeLayout.getHeight() - height)) {
                layoutParams.topMargin = mParentRelativeLayout.getHeight() - height;
            }
            mTotalLayout.setLayoutParams(layoutParams);
        }
    }

    public int getPositionX() {
        return xPos;
    }

    public int getPositionY() {
        return yPos;
    }

    /**
     * Only stores the values; they take effect when show() next calls movePosition().
     */
    public void setPosition(int xPos, int yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }
}
