package com.samsung.android.sdk.pen.settingui.pencommon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Use this class to select pen from the array of pens and manage pen's location.
 */
public class SpenPensLayout extends RelativeLayout  {
    private static final String TAG = "SpenPensLayout";
    private Context mContext;

    private int mSelectedTranslationValue;
    private int mUnSelectedTranslationValue;
    private int mBetweenPens;
    List<View> mChildren;
    private int mSelectedIndex;
    SpenPensLayout.OnItemClickListener mOnItemClickListener;

    /**
     * One handler is shared by all pens. The position passed on is the view's index in mChildren,
     * or -1 if the view is not tracked there.
     */
    private final View.OnClickListener mPenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SpenPensLayout.this.mOnItemClickListener != null
                    && SpenPensLayout.this.mChildren != null) {
                SpenPensLayout.this.mOnItemClickListener.onItemClick(v,
                        SpenPensLayout.this.mChildren.indexOf(v));
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Constructor for SpenPensLayout
     *
     * @param context application context
     */
    public SpenPensLayout(Context context) {
        super(context);
        Log.d(TAG, "1. SpenPensView()");
        this.mContext = context;
        init();
    }


    /**
     * This is the constructor for SpenPensLayout
     *
     * @param context application context
     * @param attrs   custom attribute which is used for this view
     */
    public SpenPensLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.d(TAG, "2. SpenPensView()");

        this.mContext = context;
        init();
    }


    /**
     * Closes this layout.
     */
    public void close() {
        // Clears the context, listener and pen list, then resets the selection to -1. The pen
        // views stay attached as children.
        this.mContext = null;
        this.mOnItemClickListener = null;
        if (this.mChildren != null) {
            this.mChildren.clear();
            this.mChildren = null;
        }

        init();
    }

    /**
     * Register a callback to be invoked when pen of this layout has been clicked.
     *
     * @param listener the callback that will run
     */
    public void setOnItemClickListener(SpenPensLayout.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

        // Pens must already exist, because mChildren stays null until addChild runs.
        Iterator<View> iterator = this.mChildren.iterator();
        while (iterator.hasNext()) {
            View penView = iterator.next();
            // A null listener also removes the click handler from every pen, so clicks stop
            // reaching mPenClickListener.
            penView.setOnClickListener(listener != null ? this.mPenClickListener : null);
        }
    }

    /**
     * Makes layout for pens from pen array.
     *
     * @param count    number of pens
     * @param layoutId xml layout id for making layout.
     */
    public void setPenList(int count, int layoutId) {
        // Adds count new pens after any existing ones. Call setSelectedGuideInfo first, because
        // the margins read mBetweenPens and mUnSelectedTranslationValue here.
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int[] newChildID = new int[count];
        int newId = (this.mChildren != null && !this.mChildren.isEmpty())
                ? this.mChildren.get(this.mChildren.size() - 1).getId() : View.NO_ID;
        int previousId;
        for (int i = 0; i < count; ++i) {
            previousId = newId;
            // Each pen needs a unique id so the next pen can anchor to it.
            newId = View.generateViewId();

            View penView = inflater.inflate(layoutId, this, false);
            penView.setId(newId);
            newChildID[i] = newId;

            this.addView(penView);
            this.addChild(penView);
            if (this.mOnItemClickListener != null) {
                penView.setOnClickListener(this.mPenClickListener);
            }

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) penView.getLayoutParams();
            if (previousId != View.NO_ID) {
                // Each pen after the first sits at the end of the previous one, mBetweenPens apart,
                // forming a single row.
                params.addRule(RelativeLayout.END_OF, previousId);
                params.setMarginStart(this.mBetweenPens);
            }
            // All pens share this bottom margin, and selection then shifts them only through
            // translationY.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = this.mUnSelectedTranslationValue;
            penView.setLayoutParams(params);
        }
    }

    /**
     * Set coordinate of selected view
     *
     * @param selectedTranslation   translation used for a pen that is not selected
     * @param unSelectedTranslation translation used for the selected pen and as bottom margin of each pen
     * @param spaceBetweenChild     space between neighbouring pens
     */
    public void setSelectedGuideInfo(int selectedTranslation, int unSelectedTranslation,
                                     int spaceBetweenChild) {
        this.mSelectedTranslationValue = selectedTranslation;
        this.mUnSelectedTranslationValue = unSelectedTranslation;
        this.mBetweenPens = spaceBetweenChild;
    }

    /**
     * Shows indication which pen is selected.
     *
     * @param index pen index.
     */
    public void selectPen(int index) {
        // Negative indices and indices at or beyond the pen count are ignored.
        if (index >= 0 && this.mChildren != null && this.mChildren.size() > index) {
            this.selectPen(index, true);
        }
    }

    public void unSelectPen(int index) {
        // Only the pen that is currently selected can be unselected. It animates back, and the
        // selection becomes -1.
        if (this.mSelectedIndex >= 0 && this.mSelectedIndex == index
                && this.mChildren.size() > index) {
            View curView = this.getPenView(this.mSelectedIndex);
            updateSelected(curView, false, true);
            curView.setSelected(false);
            this.mSelectedIndex = -1;
        }
    }

    /**
     * Obtains this layout's child view.
     *
     * @param index view index.
     */
    public View getPenView(int index) {
        // Returns null when there are no pens or the index is at or past the count.
        View penView = null;
        if (this.mChildren != null) {
            int size = this.mChildren.size();
            if (size > index) {
                penView = this.mChildren.get(index);
            }
        }
        return penView;
    }

    /**
     * Obtains index of selected pen.
     *
     * @return selected pen index.
     */
    public int getSelectPenIndex() {
        return this.mSelectedIndex;
    }

    /**
     * Obtains pen count.
     *
     * @return pen count.
     */
    public int getPenCount() {
        int count = 0;
        if (this.mChildren != null) {
            count = this.mChildren.size();
        }

        return count;
    }

    /**
     * Removes all the pens from this layout.
     */
    public void removeAllPens() {
        // Detaches only the tracked pens and resets the selection. Other children stay.
        if ((this.mChildren != null) && (this.mChildren.size() > 0)) {
            Iterator<View> it = this.mChildren.iterator();
            while (it.hasNext()) {
                 this.removeView(it.next());
            }

            this.mChildren.clear();
            this.mChildren = null;
            this.mSelectedIndex = -1;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Log.d(TAG, "3. onFinishInflate() childCont=" + this.getChildCount());
        // XML-declared children are collected only if no pens were added before inflation
        // finished.
        if (this.mChildren == null && this.getChildCount() > 0) {
            this.updateChildList();
        }
    }

    private void init() {
        // -1 means no pen is selected.
        this.mSelectedIndex = -1;
    }

    private void addChild(View child) {
        if (this.mChildren == null) {
            this.mChildren = new ArrayList<>();
        }
        this.mChildren.add(child);
    }

    private void updateChildList() {
        Log.d(TAG, "[BEFORE] updatechildList() mChild=" + (this.mChildren == null ? "" : Integer.valueOf(this.mChildren.size())));

        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child instanceof SpenPenViewInterface) {
                this.addChild(child);
            }
        }

        Log.d(TAG, "[BEFORE] updatechildList() mChild=" + (this.mChildren == null ? "" : Integer.valueOf(this.mChildren.size())));
    }

    private void selectPen(int index, boolean animation) {
        Log.d(TAG, "selectPen() index=" + index + " mSelectedIndex=" + SpenPensLayout.this.mSelectedIndex);
        // The previous pen is deselected first so at most one pen is marked selected. Reselecting
        // the same index only reapplies the selected state.
        if (this.mSelectedIndex != -1 && this.mSelectedIndex != index) {
            View previousView = this.getPenView(this.mSelectedIndex);
            updateSelected(previousView, false, animation);
            previousView.setSelected(false);
        }
        View selectedPenView = this.getPenView(index);
        this.mSelectedIndex = index;
        selectedPenView.setSelected(true);
        updateSelected(selectedPenView, true, animation);
    }

    private void updateSelected(View view, boolean isSelected, boolean animation) {
        float selectedObject;
        if (isSelected) {
            // A selected pen takes mUnSelectedTranslationValue and an unselected pen takes
            // mSelectedTranslationValue, as described in setSelectedGuideInfo.
            selectedObject = this.mUnSelectedTranslationValue;
        } else {
            selectedObject = this.mSelectedTranslationValue;
        }

        // The view must implement SpenPenViewInterface, or this cast throws.
        SpenPenViewInterface penView = (SpenPenViewInterface) view;
        Log.d(TAG, "updateSelected() selected=" + isSelected + " name=" + penView.getPenName() + " value=" + selectedObject);

        if (animation) {
            // Animates over 200 ms. The four numbers are the control points of a cubic Bezier
            // easing curve.
            view.animate().setDuration(200L)
                    .setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.2f, 1.0f))
                    .translationY(selectedObject)
                    .start();
        } else {

            view.setTranslationY(selectedObject);
        }
    }
}
