package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.util.SpenControlUtil;
import com.samsung.android.sdk.pen.util.SpenError;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;

/**
 * This class provides the interface to display a menu.
 *
 * @see SpenContextMenuItemInfo
 */
@SuppressLint("NewApi")
public class SpenContextMenu {


    /** Set the type of the context menu. */
    public static final int TYPE_DEFAULT = 0;
    /** Set the type of the context menu. */
    public static final int TYPE_WIDE = 1;
    /**
     * Static, so the type is shared by every menu in the process. Calling setType on any instance
     * changes getType for all of them.
     */
    private static int mType = TYPE_DEFAULT;

    private static final String TAG = "SpenContextMenu";

    private static final String POPUP_WINDOW_BACKGROUND = "copypaste_quick_popup_bg_mtrl";
    private static final String POPUP_WINDOW_CANCLE = "copypaste_ic_quick_popup_cancle_mtrl";
    private static final String POPUP_WINDOW_MORE = "copypaste_ic_quick_popup_more_mtrl";
    private static final String POPUP_WINDOW_DIVIDER = "copypaste_quick_popup_divider_mtrl";

    private static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;
    private static final int DEFAULT_MINIMUM_DELAY = 1000;
    /**
     * Upper bounds for the column count. initDefaultSettings applies them after dividing the
     * parent width by the item width.
     */
    private final static int MAX_ITEM_COLUMN_COUNT_PORTRAIT = 5;
    private final static int MAX_ITEM_COLUMN_COUNT_LANDSCAPE = 9;

    ContextMenuListener mSelectListener = null;

    CloseListener mCloseListener;
    private AccessibilityManager mAccessibilityManager;
    private ArrayList<SpenContextMenuItemInfo> mItemList;
    View mParent;
    private final Context mContext;
    private int mTextSize;
    private int mTextColor;
    private int mIconSize;
    private int mExpendedIconSize;
    private int mItemLeftPadding;
    private int mItemRightPadding;
    private int mItemTopPadding;
    private int mItemBottomPadding;

    private Timer mTimer = null;
    final Handler mHandler = new Handler();
    int mDelayTime = 0;
    boolean mIsDelay = false;
    int mPopupWindowWidth = 0;
    int mPopupWindowHeight = 0;
    int mMaxPopupWindowHeight = 0;
    private int mMaxPopupWindowWidth = 0;
    private int mExpendedWidth;
    private int mMaxColumnCount = 0;
    private int mMaxRowCount = 0;
    private int mItemWidth;
    private int mItemHeight;
    private int mPopupWindowBackgroundPadding;
    private int mDividerWidth;
    private int mDividerPadding;
    Rect mRect;
    private Rect mPrevRect;
    PopupWindow mPopupWindow;
    LinearLayout mCloseButton;
    LinearLayout mMoreButton;
    private Drawable mMoreDrawable;
    private Drawable mCancleDrawable;
    private Drawable mDividerDrawable;
    boolean mIsSlideToAbove;

    /**
     * A single listener instance is shared by every enabled item button. Each button carries its
     * item id as its view id.
     */
    private final View.OnClickListener mOnItemClickListener = new ItemClickListener(this);

    /**
     * The constructor of the SpenContextMenu.
     * @param context The context of the application.
     * @param parent The drawing area of the SpenContextMenu.
     * @param menuList The list of the menu items. The menu items appear in the order in which
     *                 they are added to the list.
     * @see #setListener(ContextMenuListener)
     */
    public SpenContextMenu(Context context, View parent, ArrayList<SpenContextMenuItemInfo> menuList) {
        // With a null context nothing else is set up. No popup exists, so show() returns at once
        // and isShowing() stays false.
        if (menuList == null) {
            SpenError.ThrowUncheckedException(7,
                    " The list of menu items must be not null");
        }
        this.mContext = context;

        if (mContext != null) {
            this.mParent = parent;
            this.mItemList = menuList;
            refresh();
        }
    }

    /**
     * The constructor of the SpenContextMenu.
     * @param context The context of the application.
     * @param parent The drawing area of the SpenContextMenu.
     * @param menuList The list of the menu items. The menu items appear in the order in which
     *                 they are added to the list.
     * @param listener The {@link ContextMenuListener} event listener.
     * @see #setListener(ContextMenuListener)
     */
    public SpenContextMenu(Context context, View parent, ArrayList<SpenContextMenuItemInfo> menuList,
                           ContextMenuListener listener) {
        if (menuList == null) {
            SpenError.ThrowUncheckedException(7,
                    " The list of menu items must be not null");
        }
        this.mContext = context;

        if (mContext != null) {
            this.mParent = parent;
            this.mItemList = menuList;
            this.mSelectListener = listener;
            refresh();
        }
    }

    public static int getType() {
        return mType;
    }

    public static void setType(int type) {
        mType = type;
    }

    /**
     * Rebuilds the whole popup from mItemList. initDefaultSettings replaces mRect and mPrevRect,
     * so any position given earlier through setRect is lost. Rects returned by getRect before this
     * call no longer move the menu.
     */
    protected void refresh() {
        int column;
        int row;

        initDefaultSettings();

        // Items are laid out as a grid of vertical columns placed side by side. The popup starts
        // one row tall, so only the first row is visible until More is pressed.
        LinearLayout parentBody = new LinearLayout(mContext);
        parentBody.setOrientation(LinearLayout.HORIZONTAL);
        parentBody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        for (column = 0; column < mMaxColumnCount; column++) {
            LinearLayout body = new LinearLayout(mContext);
            LinearLayout.LayoutParams bodyParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setLayoutParams(bodyParam);
            // Forced left-to-right so right-to-left locales don't reverse the column order.
            body.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            for (row = 0; row < mMaxRowCount; row++) {
                // Items fill the grid row by row. With 4 columns, column 0 holds items 0 and 4,
                // and column 1 holds items 1 and 5.
                View itemView = (View) getItemView(mMaxColumnCount * row + column);
                // Slots past the last item come back null and stay empty, so the last row may be
                // shorter.
                if (itemView != null) {
                    body.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            mItemHeight));
                }
            }
            parentBody.addView(body);
            // The first item decides crop styling. A separator follows every column, including the
            // last one.
            if (mItemList != null && mItemList.get(0).isCropItem) {
                parentBody.addView(getDividerLayout(false));
            }
        }
        // More and Close are added only when the items spill past one row.
        if (mMaxRowCount > 1) {
            parentBody.addView(getDividerLayout(true));
            mMoreButton = getMoreButtonLayout();
            parentBody.addView(mMoreButton);
            mCloseButton = getCloseButtonLayout();
            parentBody.addView(mCloseButton);
        }
        // Measured without limits, so the width comes from the content alone.
        parentBody.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindowWidth = parentBody.getMeasuredWidth();
        // mRect is at (0,0) here, so right and bottom double as width and height for the popup
        // size.
        mRect.right = mPopupWindowWidth;
        mRect.bottom = mPopupWindowHeight;

        hide();
        mPopupWindow = new PopupWindow(parentBody, mRect.width(), mRect.height());
        // Passed through unchanged to PopupWindow.setAnimationStyle.
        mPopupWindow.setAnimationStyle(-1);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);

        Drawable popupwindow_bg = SpenControlUtil.getDrawable(mContext, POPUP_WINDOW_BACKGROUND);
        if (popupwindow_bg != null) {
            mPopupWindow.setBackgroundDrawable(popupwindow_bg);
        }
        mPopupWindow.setTouchInterceptor(new TouchInterceptor(this));
    }

    /**
     * Hides the SpenContextMenu.
     * @return true if the SpenContextMenu closes successfully.
     */
    public boolean close() {
        hide();
        return true;
    }

    /**
     * Returns the drawing area of the SpenContextMenu set by the application.
     * @return The drawing area of the ContextMenu.
     * @see #setRect(Rect)
     */
    public Rect getRect() {
        return mRect;
    }

    /**
     * Sets the drawing area of the SpenContextMenu.
     * @param rect : The drawing area of the SpenContextMenu
     * @see #getRect()
     */
    public void setRect(Rect rect) {
        Log.d(TAG, "setRect = " + rect);
        mRect.set(rect);
    }

    /**
     * Sets the drawing area of the SpenContextMenu and the popup window orientation.
     * @param rect : The drawing area of the SpenContextMenu
     * @param isSlideToAbove The popup window orientation.
     * @see #getRect()
     */
    public void setRect(Rect rect, boolean isSlideToAbove) {
        Log.d(TAG, "setRect = " + rect);
        mRect.set(rect);
        mIsSlideToAbove = isSlideToAbove;
    }

    /**
     * Sets the location of the SpenContextMenu.
     * @param rect The text selection area.
     */
    void setTextSelectionRect(Rect rect) {
        int imageCenterPosition = rect.left + (rect.width() / 2);
        Resources res = mContext.getResources();
        Rect parentRect = new Rect();
        mParent.getGlobalVisibleRect(parentRect);

        if (imageCenterPosition - (mPopupWindowWidth / 2) > parentRect.left) {
            mRect.left = imageCenterPosition - (mPopupWindowWidth / 2);
        } else {
            mRect.left = parentRect.left;
        }

        // The checks run in order of preference. Above with room for the expanded height, then
        // below with that room, then above or below with only the collapsed height, and finally
        // pinned to the parent top.
        if ((rect.top - mMaxPopupWindowHeight) > parentRect.top) {
            mRect.top = rect.top - mPopupWindowHeight;
            mIsSlideToAbove = true;
        } else if ((rect.bottom + mMaxPopupWindowHeight) < parentRect.bottom) {
            mRect.top = rect.bottom;
            mIsSlideToAbove = false;
        } else if ((rect.top - mPopupWindowHeight) > parentRect.top) {
            mRect.top = rect.top - mPopupWindowHeight;
            mIsSlideToAbove = true;
        } else if ((rect.bottom + mPopupWindowHeight) < parentRect.bottom) {
            mRect.top = rect.bottom;
            mIsSlideToAbove = true;
        } else {
            mRect.top = parentRect.top;
            mIsSlideToAbove = false;
        }
        // The size always follows the current popup size; only top and left come from the checks
        // above.
        mRect.bottom = mRect.top + mPopupWindowHeight;
        mRect.right = mRect.left + mPopupWindowWidth;
    }

    /**
     * Sets the enable/disable state of the specific item of the context menu.
     *
     * @param id The ID for the menu item in {@link SpenContextMenuItemInfo#id}
     * @param enable The enable/disable state of the menu item. (true : enable, false : disable)
     * @see #getItemEnabled(int)
     */
    public void setItemEnabled(int id, boolean enable) {
        if (mItemList != null) {
            for (SpenContextMenuItemInfo item : mItemList) {
                if (item.id == id) {
                    item.enable = enable;
                }
            }

            // Enabling or disabling even one item rebuilds the popup, so its position has to be
            // set again before the next show().
            refresh();
        }
    }

    /**
     * Returns the enable/disable state of the specific item of the context menu.
     * @param id The ID for the menu item in {@link SpenContextMenuItemInfo#id}
     * @return The enable/disable state of the menu item. (true : enable, false : disable)
     * @see #setItemEnabled(int, boolean)
     */
    public boolean getItemEnabled(int id) {
        boolean state = false;
        if (mItemList != null) {
            for (SpenContextMenuItemInfo item : mItemList) {
                if (item.id == id) {
                    state = item.enable;
                    break;
                }
            }
        }
        return state;
    }

    /**
     * Displays the SpenContextMenu including all menu items.
     * Make sure to call this function after {@link #setRect(Rect)}
     * and {@link #setRect(Rect, boolean)}, if necessary.
     * <b>Important note</b>
     * <br>
     * After you complete using the SpenContextMenu, hide the SpenContextMenu.
     * See the following example.
     * <pre>
     *  {@code
     *	@Override
     *	public void onBackPressed() {
     *	    boolean isCtxMenuShowing = mSpenContextMenu.isShowing();
     *		if (isCtxMenuShowing == true) {
     *		    mSpenContextMenu.hide();
     *		} else {
     *		    super.onBackPressed();
     *		}
     *	}
     *  }
     * </pre>
     * @see #setRect(Rect)
     * @see #setRect(Rect, boolean)
     * @see #hide()
     */
    public void show() {

        // Also guards against a constructor that ran with a null context.
        if (mParent == null || mPopupWindow == null || mRect == null
                || mPrevRect == null) {
            return;
        }

        // Reapplies the current popup size to mRect, so setRect only contributes left and top.
        updateContextMenuLocation();

        // If the menu is already showing at the same rect, nothing happens. At a new rect it is
        // dismissed and shown again there.
        if (this.isShowing()) {
            if (((mPrevRect.top == mRect.top)
                    && (mPrevRect.left == mRect.left)
                    && (mPrevRect.right == mRect.right) && (mPrevRect.bottom == mRect.bottom))) {
                return;
            }
            hide();
        }
        Log.d(TAG, "ContextMenu is shown : " + mRect);
        mPrevRect.set(mRect.left, mRect.top, mRect.right, mRect.bottom);
        // Cleared here, so a plain show() that follows show(int) is not marked as delayed.
        mIsDelay = false;

        // Set attaching rule
        try {
            // Get setWindowLayoutType() if it's supported.
            Method method = PopupWindow.class.getMethod("setWindowLayoutType", int.class);
            Object[] objects = { 1999 };
            // A missing method raises NoSuchMethodException from getMethod, which the generic
            // catch handles. Either way the failure is only logged and the popup still shows.
            method.invoke(mPopupWindow, objects);
        } catch (NoSuchMethodError e) {
            Log.d(TAG, "setWindowLayoutType() NoSuchMethodError");
        } catch (Exception e) {
            Log.d(TAG, "setWindowLayoutType() " + e.getMessage());
        }

        mPopupWindow.update(mRect.left, mRect.top, mPopupWindow.getWidth(), mPopupWindow.getHeight());
        // With NO_GRAVITY, mRect.left and mRect.top are used as plain x and y offsets.
        mPopupWindow.showAtLocation(mParent, Gravity.NO_GRAVITY, mRect.left, mRect.top);
    }

    /**
     * Displays the SpenContextMenu including all menu items.<br>
     * The context menu will be hidden after the delay time.<br>
     * @param delay The delay time.
     * @see #show()
     * @see #setRect(Rect)
     * @see #setRect(Rect, boolean)
     * @see #hide()
     */
    public void show(int delay) {
        show();
        Log.d(TAG, "ContextMenu will be hidden after the delay time");
        // The delay is in milliseconds, because it is handed to Timer.schedule.
        mDelayTime = delay;
        mIsDelay = true;
        // Replaces any pending timer, so only the most recent delay is active.
        updateTimer(mDelayTime);
    }

    /**
     * Hides the SpenContextMenu.
     * @see #isShowing()
     */
    public void hide() {
        if (this.isShowing()) {
            Log.d(TAG, "ContextMenu is hidden");
            mPopupWindow.dismiss();
            // The timer is cancelled only when the menu was showing. Calling hide() on a hidden
            // menu leaves a pending timer untouched.
            if (mTimer != null) {
                mTimer.cancel();
            }
        }
    }

    /**
     * Returns whether the SpenContextMenu is displayed.
     * @return true if the SpenContextMenu is displayed.
     * @see #hide()
     */
    public boolean isShowing() {
        return (mPopupWindow != null) ? mPopupWindow.isShowing() : false;
    }

    /**
     * Sets the {@link ContextMenuListener} event listener to the SpenContextMenu.
     * @param listener The {@link ContextMenuListener} event listener.
     * @see ContextMenuListener
     */
    protected void setListener(ContextMenuListener listener) {
        mSelectListener = listener;
    }

    /**
     * Returns the listener for the context menu.
     * @return The selected event listener.
     */
    protected ContextMenuListener getListener() {
        return mSelectListener;
    }

    /**
     * Creates and returns a view for context menu divider.
     * @param width The divider width.
     * @param sparseIndex The divider height.
     * @return The divider view
     */
    protected View getSeparatorView(int width, int sparseIndex) {
        // sparseIndex is used as the view height.
        ImageView view = new ImageView(mContext);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(width, sparseIndex);
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        view.setLayoutParams(mLayoutParams);

        if (mDividerDrawable != null) {
            if (SDK_VERSION < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(mDividerDrawable);
            } else {
                view.setBackground(mDividerDrawable);
            }
        } else {
            view.setBackgroundColor(0xFFCECECE);
        }
        return view;
    }

    /**
     * Creates and returns the view of the selected item at the position of the context menu.
     * @param position The position of the menu item.
     * @return The view of the selected item.
     */
    protected View getItemView(int position) {
        // Positions past the end of the list return null; refresh relies on this for empty grid
        // slots.
        if (mContext == null || mItemList.size() <= position) {
            Log.e(TAG, "mContext is NULL at position = " + position);
            return null;
        }
        RelativeLayout bodyLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams bodyLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, mItemHeight);
        bodyLayout.setLayoutParams(bodyLayoutParam);
        Button item = new Button(mContext);

        item.setClickable(mItemList.get(position).enable);
        item.setFocusable(mItemList.get(position).enable);
        item.setEnabled(mItemList.get(position).enable);

        item.setId(mItemList.get(position).id);

        item.setWidth(mItemWidth);
        item.setTypeface(Typeface.DEFAULT);
        // The pressed state must be added before the empty state set. A state list uses the first
        // entry that matches, and an empty set matches everything.
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable pressed = mItemList.get(position).drawableBackgroundPressed;
        if (pressed != null) {
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        Drawable normal = mItemList.get(position).drawableBackgroundNormal;
        if (normal != null) {
            stateDrawable.addState(new int[]{}, normal);
        }
        // On these platform levels, an item without a normal background gets a ripple over white
        // instead of the state list, so a pressed drawable alone is not used.
        if (SDK_VERSION > 19 && normal == null) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][] { new int[] { } },
                    new int[] { 0x29000000 }
            );
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, new ColorDrawable(Color.WHITE));
            item.setBackground(rippleDrawable);
        } else if (SDK_VERSION < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            item.setBackgroundDrawable(stateDrawable);
        } else {
            item.setBackground(stateDrawable);
        }
        item.setTextColor(mTextColor);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        String itemString = mItemList.get(position).name;

        if (itemString != null) {
            item.setSingleLine(true);
            item.setText(itemString);
            item.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (!mItemList.get(position).enable) {
            item.setAlpha(0.3f);
        }

        Drawable itemDrawable;
        if (!mItemList.get(position).enable) {
            itemDrawable = mItemList.get(position).drawableDisableItem;
        } else {
            itemDrawable = mItemList.get(position).drawableNormalItem;
        }
        if (itemDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they have to be set
            // here. The drawable object is the one held by the item info.
            itemDrawable.setBounds(new Rect(0, 0, mIconSize, mIconSize));
            item.setCompoundDrawables(null, itemDrawable, null, null);
        }
        item.setPadding(0, mItemTopPadding, 0, mItemBottomPadding);
        item.setGravity(Gravity.CENTER);

        // The item name is exposed as a content description only while accessibility is on.
        if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
            item.setContentDescription(mItemList.get(position).name);
        } else {
            item.setContentDescription(null);
        }

        // Disabled items get no click listener and are drawn at 30% alpha.
        if (mItemList.get(position).enable) {
            item.setOnClickListener(mOnItemClickListener);
        }

        bodyLayout.addView(item, new RelativeLayout.LayoutParams(mItemWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        return bodyLayout;
    }

    /**
     * Returns the height of the popup.
     * @return The height of popup.
     */
    protected float getPopupHeight() {
        return mPopupWindow.getHeight();
    }

    /**
     * Returns the object of the popup.
     * @return The popup menu.
     * If there is no popup menu, return null.
     */
    protected PopupWindow getPopupMenu() {
        return (mPopupWindow != null) ? mPopupWindow : null;
    }

    /**
     * Initializes values for the context menu.
     */
    private void initDefaultSettings() {
        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

        mPopupWindowHeight = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_popup_window_height");
        mItemWidth = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_width");
        mItemHeight = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_height");
        mItemLeftPadding = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_left_padding");
        mItemRightPadding = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_right_padding");
        mItemTopPadding = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_top_padding");
        mItemBottomPadding = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_bottom_padding");
        mTextSize = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_text_size");
        mTextColor = Color.parseColor("#2d2d2d");
        mIconSize = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_item_icon_size");
        mPopupWindowBackgroundPadding = SpenControlUtil.getDimensionPixelSize(mContext,
                "contextmenu_popup_window_background_padding");
        mExpendedWidth = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_expended_width");
        mExpendedIconSize = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_expended_icon_size");

        // The list must hold at least one item, because its first entry decides whether crop
        // dimensions replace the defaults.
        if (mItemList != null && mItemList.get(0).isCropItem) {
            mPopupWindowHeight = SpenControlUtil.getDimensionPixelSize(mContext,
                    "contextmenu_crop_item_popup_window_height");
            mItemWidth = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_crop_item_width");
            mItemHeight = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_crop_item_height");
            mTextSize = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_crop_text_size");
            mIconSize = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_crop_icon_size");
        }
        mDividerWidth = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_divider_width");
        mDividerPadding = SpenControlUtil.getDimensionPixelSize(mContext, "contextmenu_divider_padding");

        Resources res = mContext.getResources();

        Rect parentRect = new Rect();
        // The parent must already have a visible size. Its width, divided by mItemWidth, sets the
        // column count.
        mParent.getGlobalVisibleRect(parentRect);
        // For example, a 1080-pixel-wide parent with 200-pixel items gives 5 columns before the
        // orientation cap.
        mMaxColumnCount = parentRect.width() / mItemWidth;

        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mMaxColumnCount > MAX_ITEM_COLUMN_COUNT_PORTRAIT) {
                mMaxColumnCount = MAX_ITEM_COLUMN_COUNT_PORTRAIT;
            }
        } else {
            if (mMaxColumnCount > MAX_ITEM_COLUMN_COUNT_LANDSCAPE) {
                mMaxColumnCount = MAX_ITEM_COLUMN_COUNT_LANDSCAPE;
            }
        }

        // When the items don't fit, one column fewer is used. For example, 7 items against a cap
        // of 5 give 4 columns and ceil(7/4) = 2 rows. When they fit, there is one column per item
        // and a single row.
        if (mItemList != null) {
            mMaxColumnCount = (mItemList.size() > mMaxColumnCount)
                    ? (mMaxColumnCount - 1) : mItemList.size();
            mMaxRowCount = (mItemList.size() > mMaxColumnCount)
                    ? ((int) Math.ceil((double) mItemList.size() / mMaxColumnCount)) : 1;
        }

        mMaxPopupWindowWidth = (mItemWidth * mMaxColumnCount) + mExpendedWidth + mDividerWidth;
        // The collapsed height plus one item height for each extra row. For example, 100 + 80 × (2
        // − 1) = 180.
        mMaxPopupWindowHeight = mPopupWindowHeight + (mItemHeight * (mMaxRowCount - 1));

        mDividerDrawable = SpenControlUtil.getDrawable(mContext, POPUP_WINDOW_DIVIDER);

        int moreId = res.getIdentifier(POPUP_WINDOW_MORE, "drawable", Spen.getSpenPackageName());
        mMoreDrawable = SpenControlUtil.resizeImage(mContext, res, moreId, mIconSize, mIconSize, false);
        int cancleId = res.getIdentifier(POPUP_WINDOW_CANCLE, "drawable", Spen.getSpenPackageName());
        mCancleDrawable = SpenControlUtil.resizeImage(mContext, res, cancleId, mIconSize, mIconSize, false);

        // Both rects start over at zero on every refresh.
        mRect = new Rect(0, 0, 0, 0);
        mPrevRect = new Rect(0, 0, 0, 0);
    }

    /**
     * Updates the location of the SpenContextMenu.
     */
    private void updateContextMenuLocation() {
        if (mItemList == null || mContext == null) {
            return;
        }
        mRect.right = mRect.left + mPopupWindowWidth;
        mRect.bottom = mRect.top + mPopupWindowHeight;

        if (mPopupWindow != null) {
            mPopupWindow.setWidth(mRect.width());
            mPopupWindow.setHeight(mRect.height());
        }
    }

    /**
     * Updates the SpenContextMenu timer.
     * @param delay The updated delay time.
     */
    final void updateTimer(int delay) {
        // Only one hide timer is kept at a time. Each Timer runs on its own background thread.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new HideTimerTask(this), delay);
    }

    /**
     * Creates Divider layout for ContextMenuItem.
     * @param isMoreButtonDivider : If isMoreButtonDivider, it creates divider on "more,close button".
     * @return LinearLayout divider layout
     */
    private LinearLayout getDividerLayout(boolean isMoreButtonDivider) {
        LinearLayout devider = new LinearLayout(mContext);
        devider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                mDividerWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(mLayoutParams);
        if (mDividerDrawable != null) {
            if (SDK_VERSION < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(mDividerDrawable);
            } else {
                view.setBackground(mDividerDrawable);
            }
        } else {
            view.setBackgroundColor(0xFFCECECE);
        }
        devider.addView(view);
        if (isMoreButtonDivider) {
            // Only the divider in front of More and Close gets vertical padding.
            devider.setPadding(0, mDividerPadding, 0, mDividerPadding);
        }
        return devider;
    }

    /**
     * Creates "Close" button on context menu item. The button is hidden until "More" is clicked.
     * @return "Close" button layout
     */
    private LinearLayout getCloseButtonLayout() {
        LinearLayout body = new LinearLayout(mContext);
        body.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(mContext);
        close.setLayoutParams(new RelativeLayout.LayoutParams(mExpendedWidth, RelativeLayout.LayoutParams.MATCH_PARENT));
        close.setClickable(true);
        close.setFocusable(true);
        close.setEnabled(true);
        close.setSelected(true);
        close.setOnClickListener(new CloseButtonClickListener(this));

        if (mCancleDrawable != null) {
            mCancleDrawable.setBounds(new Rect(0, 0, mExpendedIconSize, mExpendedIconSize));
            close.setImageDrawable(mCancleDrawable);
            close.setScaleType(ImageView.ScaleType.CENTER);
        }
        if (SDK_VERSION > 19) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][] { new int[] { } },
                    new int[] { 0x29000000 }
            );
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, new ColorDrawable(Color.WHITE));
            close.setBackground(rippleDrawable);
        }
        close.setPadding(0, mItemTopPadding, 0, mItemBottomPadding);

        RelativeLayout bodyLayout = new RelativeLayout(mContext);
        bodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        bodyLayout.addView(close);

        // Hidden until MoreButtonClickListener swaps it in for the More button.
        body.setVisibility(View.GONE);
        body.addView(bodyLayout);
        return body;
    }

    /**
     * Creates "More" button on context menu item.
     * @return "More" button layout.
     */
    private LinearLayout getMoreButtonLayout() {
        LinearLayout body = new LinearLayout(mContext);
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView more = new TextView(mContext);
        more.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        more.setWidth(mExpendedWidth);
        more.setClickable(true);
        more.setFocusable(true);
        more.setEnabled(true);
        more.setSelected(true);
        more.setOnClickListener(new MoreButtonClickListener(this));
        String moreText = SpenControlUtil.getMultiLanguage(mContext, "pen_string_amemo_more");
        // Without a localized string, the More button shows only its icon.
        if (moreText != null) {
            more.setTextColor(mTextColor);
            more.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            more.setSingleLine(true);
            more.setText(moreText);
            more.setEllipsize(TextUtils.TruncateAt.END);

        }
        if (mMoreDrawable != null) {
            mMoreDrawable.setBounds(new Rect(0, 0, mIconSize, mIconSize));
            more.setCompoundDrawables(null, mMoreDrawable, null, null);
        }

        if (SDK_VERSION > 19) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][] { new int[] { } },
                    new int[] { 0x29000000 }
            );
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, new ColorDrawable(Color.WHITE));
            more.setBackground(rippleDrawable);
        }
        more.setPadding(0, mItemTopPadding, 0, mItemBottomPadding);
        more.setGravity(Gravity.CENTER);
        RelativeLayout bodyLayout = new RelativeLayout(mContext);
        bodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                mItemHeight));
        bodyLayout.addView(more);
        body.addView(bodyLayout);

        return body;
    }

    /**
     * Set CloseListener for CloseButton of ContextMenuItem layout.
     * @param listener : The CloseListener to use.
     */
    public void setCloseListener(CloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * Listener for ContextMenu to notify having closed.
     */
    public interface CloseListener {

        /**
         * Called when the ContextMenu is closed by its close button.
         */
        void onClose();
    }
}
