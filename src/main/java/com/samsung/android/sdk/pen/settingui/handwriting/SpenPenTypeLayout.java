/*
 * Builds a row of overlapping, bottom-aligned pen buttons from the pen names a
 * SpenSettingPenDataManager supplies, and tracks which one is selected. The constructor runs init
 * for dimensions and image helpers, then setDataManager, which rebuilds the row through initView
 * and initPenLayout; setPenList rebuilds it from a given list instead. mPenTypeView holds the
 * buttons in the same order as the children of mPenTypeViewGroup, and lookups go by each button's
 * tag, which is its pen name. Clicks and key presses arrive through the two listener classes at
 * penTypePerformClick, which only reports to the OnPenClickListener, while selection moves only
 * through setPenType, which slides the chosen button down.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.settingui.util.SpenSettingUtilLayout;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenUtilImageLoader;
import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SpenPenTypeLayout extends RelativeLayout {
    private static final String TAG = "SpenPenTypeLayout";
    /**
     * Fixed value returned by getDefaultPenCount; it does not depend on how many buttons are
     * shown.
     */
    private final int DEFAULT_PEN_NUMBER = 6;
    private int PEN_BUTTON_HEIGHT;
    private int PEN_BUTTON_NEXT_START;
    private int PEN_BUTTON_WIDTH;
    private int PEN_TYPE_BUTTON_BOTTOM_MARGIN;
    private Context mContext;
    private SpenSettingPenDataManager mDataManager;
    private SPenUtilImage mDrawableImg;
    private boolean mIsDeviceCheck;
    private String mCurrentPen;
    /**
     * Index i must be the same view as child i of mPenTypeViewGroup; penSelectAnimation checks
     * this and removePen restores it.
     */
    private ArrayList<View> mPenTypeView;
    private RelativeLayout mPenTypeViewGroup;
    private OnPenClickListener mOnPenClickListener;
    private final OnKeyListener mPenTypeKeyListener = new SpenPenTypeKeyListener(this);
    private View.OnClickListener mPenTypeOnClickListener = new SpenPenTypeClickListener(this);
    private SpenUtilImageLoader mImageLoader;

    /**
     * Pen drawables given before the image loader has loaded, keyed by pen name and applied later
     * by updatePenImage.
     */
    HashMap<String, Drawable> mPenImageStoreList;

    public interface OnPenClickListener {

        /**
         * bChecked is the button's selected state at the moment of the click, before any change
         * the listener goes on to make.
         */
        void onPenClicked(String strPenName, boolean bChecked);
    }

    /**
     * The data manager must be non-null, because setDataManager reads its pen list at once to
     * build the buttons.
     */
    public SpenPenTypeLayout(Context context, SpenSettingPenDataManager pLangPackDataManager, boolean isDeviceCheck) {
        super(context);

        this.mIsDeviceCheck = isDeviceCheck;
        init(context, isDeviceCheck);
        setDataManager(pLangPackDataManager);
    }

    /**
     * Releases drawables and helpers and nulls the fields, so the layout must not be used after
     * close.
     */
    public void close() {
        for (int i = 0; i < mPenTypeView.size(); i++) {
            View pen = mPenTypeView.get(i);
            mDrawableImg.unbindDrawables(pen);
        }
        mPenTypeView.clear();
        mPenTypeView = null;
        mPenImageStoreList.clear();
        mPenImageStoreList = null;
        mPenTypeViewGroup = null;
        mDrawableImg.close();
        mDrawableImg = null;
        mImageLoader.close();
        mImageLoader = null;
        mContext = null;
    }

    public void setPenClickListener(OnPenClickListener listener) {
        mOnPenClickListener = listener;
    }

    /**
     * Initialize button dimensions and image helpers
     */
    private void init(Context context, boolean isDeviceCheck) {
        mContext = context;
        SpenSettingUtilLayout layout = new SpenSettingUtilLayout(mContext, isDeviceCheck);
        PEN_TYPE_BUTTON_BOTTOM_MARGIN = layout
                .getDimensionPixelSize("handwriting_pen_type_button_bottom_margin");
        PEN_BUTTON_WIDTH = layout.getDimensionPixelSize("handwriting_pen_type_focus_button_width");
        PEN_BUTTON_HEIGHT = layout.getDimensionPixelSize("handwriting_pen_type_focus_button_height");
        // Step between button starts is the width minus the shift, so neighbours overlap by the
        // shift; for example width 60 and shift 10 put buttons at 0, 50 and 100 pixels.
        PEN_BUTTON_NEXT_START = PEN_BUTTON_WIDTH
                - layout.getDimensionPixelSize("handwriting_pen_type_button_shift");

        mPenTypeView = new ArrayList<View>();
        mPenImageStoreList = new HashMap<String, Drawable>();

        mCurrentPen = null;
        mDataManager = null;

        mDrawableImg = new SPenUtilImage(mContext, "", 1.0f);
        // The loader wraps this image helper; both live until close.
        mImageLoader = new SpenUtilImageLoader(mDrawableImg);
    }

    private void initView(ArrayList<String> pLangPackDataEntries) {
        SpenSettingUtilLayout layout = new SpenSettingUtilLayout(mContext,
                mIsDeviceCheck);
        int penTypeLayoutPadding = layout
                .getDimensionPixelSize("handwriting_pen_type_layout_padding");
        int penTypeLayoutHeight = layout
                .getDimensionPixelSize("setting_pen_pen_type_layout_height");
        // On a rebuild the old buttons are dropped from the list and both view levels emptied; on
        // the first call there are no children yet, so the still-null group is not touched.
        if (getChildCount() > 0) {
            mPenTypeView.clear();
            mPenTypeViewGroup.removeAllViews();
            removeAllViews();
        }
        mPenTypeViewGroup = new RelativeLayout(mContext);
        LayoutParams layoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, penTypeLayoutHeight);
        mPenTypeViewGroup.setLayoutParams(layoutParams);
        mPenTypeViewGroup.setBackgroundColor(Color.TRANSPARENT);
        mPenTypeViewGroup.setPadding(penTypeLayoutPadding, 0, penTypeLayoutPadding, 0);
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(penTypeLayoutPadding, 0, penTypeLayoutPadding, 0);

        initPenLayout(mPenTypeViewGroup, pLangPackDataEntries);
        addView(mPenTypeViewGroup);
    }

    /**
     * Rebuilds all buttons from the manager's pen name list; unlike setPenList it leaves
     * mCurrentPen as it was.
     */
    public void setDataManager(SpenSettingPenDataManager pLangPackDataManager) {
        mDataManager = pLangPackDataManager;
        ArrayList<String> dataList = mDataManager.getPenNameList();
        initView(dataList);
    }

    /**
     * check whether the pen is in the list
     */
    public boolean isValidPen(String penName) {
        // Null, or a name with no button, gives false; names skipped in initPenLayout for lacking
        // a local image count as not valid.
        if (penName != null) {
            int penIndex = getPenNameIndex(penName);
            if (penIndex >= 0) {
                return true;
            }
        }
        return false;
    }

    public void setPenType(String penName) {
        // Repeating the current pen is ignored. The name is stored even when no button matches,
        // and then nothing is selected.
        if (mCurrentPen != null && mCurrentPen.equals(penName)) {
            return;
        }
        mCurrentPen = penName;
        int index = getPenNameIndex(penName);
        if (index >= 0) {
            penSelectIndex(index);
        }
    }

    public String getPenName(int index) {
        // An out-of-range index, or a list already nulled by close, gives null.
        if (mPenTypeView != null && index >= 0 && index < mPenTypeView.size()) {
            return mPenTypeView.get(index).getTag().toString();
        }
        return null;
    }

    public void setPenList(ArrayList<String> penList) {
        initView(penList);
        // Clearing the current pen lets the next setPenType select even the same name on the new
        // buttons.
        mCurrentPen = null;
    }

    public boolean setPenImage(String penName, Drawable normal, Drawable pressed, Drawable focused,
            Drawable selected) {
        boolean isSet = true;
        int penIndex = getPenNameIndex(penName);
        if (penIndex == -1) {
            isSet = false;
        } else {
            SpenPenView penView = (SpenPenView) mPenTypeView.get(penIndex);
            // A state drawable is built only when all four images are given; otherwise the pen
            // falls back to its local image, and false is returned when it has none.
            if (normal != null && pressed != null && focused != null && selected != null) {
                StateListDrawable penListDrawable = new StateListDrawable();
                // StateListDrawable uses the first entry that matches, so the normal image applies
                // only when none of pressed, selected or focused is set, and pressed wins over
                // focused, which wins over selected.
                int[] unfocusedStateSet = {
                        -android.R.attr.state_pressed, -android.R.attr.state_selected,
                        -android.R.attr.state_focused
                };
                int[] pressedStateSet = {android.R.attr.state_pressed};
                int[] focusedStateSet = {android.R.attr.state_focused};
                int[] selectedStateSet = {android.R.attr.state_selected};
                penListDrawable.addState(unfocusedStateSet, normal);
                penListDrawable.addState(pressedStateSet, pressed);
                penListDrawable.addState(focusedStateSet, focused);
                penListDrawable.addState(selectedStateSet, selected);

                // Before the loader has loaded, the drawable is only stored and shown later by
                // updatePenImage.
                if (mImageLoader.mLoaded) {
                    penView.setPenDrawable(penListDrawable);
                } else {
                    mPenImageStoreList.put(penName, penListDrawable);
                }
            } else {
                isSet = setDefaultPenImage(penName, penView);
            }
        }
        return isSet;
    }

    public int getPenCount() {
        return mPenTypeView.size();
    }

    public int getDefaultPenCount() {
        return DEFAULT_PEN_NUMBER;
    }

    /**
     * pen remove
     */
    public boolean removePen(int index) {
        boolean success = false;
        RelativeLayout pNewPenLayout = null;

        // getPenName is null for an out-of-range index, so only an existing button passes this
        // check.
        String penName = getPenName(index);
        if (index >= 0 && penName != null) {
            Log.d(TAG, "removePen() name=" + penName + " index=" + index);
            if (mPenTypeView != null) {
                int startPx = 0;
                int cIndex = 0;

                // Every other button is re-added to the emptied group with new ids and offsets;
                // for example, removing index 1 of four buttons gives the other three ids 1000,
                // 1001 and 1002 at offsets 0, one step and two steps.
                mPenTypeViewGroup.removeAllViews();
                int sz = mPenTypeView.size();
                for (int i = 0; i < mPenTypeView.size(); i++) {
                    if (index == i) {
                        // skip
                    } else {
                        pNewPenLayout = (RelativeLayout) mPenTypeView.get(i);
                        pNewPenLayout.setId(1000 + cIndex);
                        setPenLayoutInfo(mPenTypeViewGroup, pNewPenLayout, startPx);
                        cIndex++;
                        startPx += PEN_BUTTON_NEXT_START;
                        Log.d(TAG, "removePen()  add name=" + penName + " index=" + index);
                    }
                }
                // The list is refilled from the group's children, which now leave out the removed
                // button, so both stay in the same order.
                mPenTypeView.clear();
                for (int i = 0; i < mPenTypeViewGroup.getChildCount(); i++) {
                    mPenTypeView.add(mPenTypeViewGroup.getChildAt(i));
                }
                success = true;
            }
        }
        return success;
    }

    public boolean updatePenImage() {
        boolean isUpdatePenImage = false;
        // Images load once: after the first call the loader reports loaded, so later calls return
        // false. Stored drawables are matched to buttons by tag and set as the view background.
        if (!mImageLoader.mLoaded) {
            mImageLoader.loadImage();
            for (int i = 0; i < mPenTypeView.size(); i++) {
                Drawable drawable = mPenImageStoreList.get(mPenTypeView.get(i)
                        .getTag().toString());
                if (drawable != null) {
                    mPenTypeView.get(i).setBackground(drawable);
                }
            }
            isUpdatePenImage = true;
        }

        return isUpdatePenImage;
    }

    private String getPenDescription(String penName, int index, int count, boolean isMaxPen) {
        String penDescription = null;
        // A resource id of -1 means the pen has no description and null is returned.
        int resId = mDataManager.getPenContentDescription(penName);

        if (resId != -1) {
            penDescription = getResources().getString(resId);
        }
        return penDescription;
    }

    protected int getPenNameIndex(String penName) {
        int penIndex = -1;
        if (penName != null) {
            for (int i = 0; i < mPenTypeView.size(); i++) {
                // The first button whose tag equals the name wins, so a duplicated name is only
                // ever found at its first position.
                if (mPenTypeView.get(i).getTag().toString().equals(penName)) {
                    penIndex = i;
                    break;
                }
            }
        }
        return penIndex;
    }

    private void penSelectIndex(int pIndex) {
        penSelectAnimation(pIndex);
    }

    private void penSelectAnimation(int index) {
        int preselectIndex = -1;
        int i = 0;
        // Finds the first button already selected, leaving preselectIndex at -1 when none is.
        for (i = 0; i < mPenTypeView.size(); i++) {
            if (mPenTypeView.get(i).isSelected() == true) {
                preselectIndex = i;
                break;
            }
        }

        // Both moves last 200 ms on the same ease curve.
        PathInterpolator intepolator = new PathInterpolator(0.33f, 0f, 0.2f, 1.0f);
        final int animationSpeed = 200;
        // Positive translation moves the selected button down by its bottom margin so it ends
        // flush with the group's bottom; the previous one slides back to 0.
        int animationTranslateSize = PEN_TYPE_BUTTON_BOTTOM_MARGIN;
        View focusObject = mPenTypeViewGroup.getChildAt(index);
        // Runs only when the group child at index is the same view as the list entry and that pen
        // is not already selected, so choosing the selected pen again does nothing.
        if (focusObject == mPenTypeView.get(index) && preselectIndex != index) {
            Log.d(TAG, "penSelectAnimation [SelectPen]" + focusObject.getTag().toString());
            focusObject.animate()
                    .setDuration(animationSpeed)
                    .setInterpolator(intepolator)
                    .translationY(animationTranslateSize)
                    .start();
            focusObject.setSelected(true);
            if (preselectIndex != -1) {
                View frontpenObject = mPenTypeView.get(preselectIndex);
                frontpenObject.animate()
                        .setDuration(animationSpeed)
                        .setInterpolator(intepolator)
                        .translationY(0)
                        .start();
                frontpenObject.setSelected(false);
                Log.d(TAG, "penSelectAnimation [PreviousPen]" + frontpenObject.getTag().toString());
            }
        }
    }

    private void initPenLayout(ViewGroup penTypeLayout, ArrayList<String> penList) {
        String penName;
        int startPx = 0;
        int index = 0;
        SpenPenView pPenLayout = null;
        String penContentDescription = null;
        // Text appended to each pen's spoken description.
        String penString = mContext.getResources().getString(R.string.pen_string_button);

        for (Iterator<String> it = penList.iterator(); it.hasNext();) {
            penName = it.next();

            Log.d(TAG, "initPenLayout() penName=" + penName);
            pPenLayout = new SpenPenView(mContext);
            // Pens with no local image are skipped, and index grows only for added buttons, so ids
            // stay contiguous from 1000 and list positions can differ from positions in penList.
            if (setDefaultPenImage(penName, pPenLayout)) {
                pPenLayout.setTag(penName);
                pPenLayout.setFocusable(true);
                pPenLayout.setId(1000 + index);
                pPenLayout.setOnClickListener(mPenTypeOnClickListener);
                pPenLayout.setOnKeyListener(mPenTypeKeyListener);
                // Only the pen name affects the result; with no description, neither hover nor
                // TalkBack text is set.
                penContentDescription = getPenDescription(penName, 0, 0, false);

                if (penContentDescription != null) {
                    pPenLayout.setHoverDescription(penContentDescription);
                    // TalkBack reads the hover text, a comma, then the pen button string.
                    penContentDescription = penContentDescription + ", " + penString;
                    pPenLayout.setTalkBackDescription(penContentDescription);
                }

                setPenLayoutInfo(penTypeLayout, pPenLayout, startPx);
                startPx += PEN_BUTTON_NEXT_START;
                pPenLayout.setSelected(false);
                mPenTypeView.add(pPenLayout);
                index++;
            }
        }
    }

    /**
     * Reports the tag's pen name and the view's current selected state to the listener, if one is
     * set, without changing selection itself. The click sound plays only when asked, which the key
     * listener does, and false is always returned.
     */
    final boolean penTypePerformClick(View currentView, boolean useSoundEffect) {
        String pStrPen = currentView.getTag().toString();
        if (mOnPenClickListener != null) {
            mOnPenClickListener.onPenClicked(pStrPen, currentView.isSelected());
        }
        if (useSoundEffect) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return false;
    }

    @SuppressWarnings("unused")
    private boolean isScrollable(HorizontalScrollView pScroller) {
        boolean isScrollEnable = false;
        Log.d(TAG, "[START] isScrollable()");

        View vw = pScroller.getChildAt(0);

        if (vw != null) {
            final int offset = vw.getWidth() + pScroller.getPaddingLeft()
                    + pScroller.getPaddingRight();
            isScrollEnable = pScroller.getWidth() < offset;
        } else {
            Log.d(TAG, "[END] isScrollable() is false");
        }
        return isScrollEnable;
    }

    private void setPenLayoutInfo(ViewGroup penTypeLayout, RelativeLayout penView,
            int startPixel) {
        LayoutParams pLayoutParams;
        // Each button gets the frame size from init, sits at the group's bottom-start above the
        // bottom margin and is pushed along by startPixel, so its place in the row comes from that
        // margin alone.
        pLayoutParams = new LayoutParams(PEN_BUTTON_WIDTH, PEN_BUTTON_HEIGHT);
        pLayoutParams.bottomMargin = PEN_TYPE_BUTTON_BOTTOM_MARGIN;
        pLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        pLayoutParams.addRule(ALIGN_PARENT_START);
        pLayoutParams.setMarginStart(startPixel);
        penTypeLayout.addView(penView, pLayoutParams);
    }

    private boolean setDefaultPenImage(String penName, SpenPenView view) {
        boolean isDefaultSettingSuccess = false;
        // A negative resource id means the pen has no local image and is rejected.
        int defaultResId = mDataManager.getLocalImage(penName);

        // The image size is read straight from resources, not through SpenSettingUtilLayout like
        // the button frame size.
        int defaultWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.handwriting_pen_type_button_width);
        int defaultHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.handwriting_pen_type_button_height);
        if (defaultResId >= 0) {
            isDefaultSettingSuccess = true;
            view.setPenResource(defaultResId, defaultWidth, defaultHeight);
        }
        return isDefaultSettingSuccess;
    }
}
