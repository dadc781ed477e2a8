/*
 * Keeps a SpenBrushPensView's pen child views in step with a list of pen names, and tracks which
 * index is selected and its color. setView either reads names and the selected state from children
 * the view already has, or builds the children from a supplied name list. Afterwards, setPenInfo
 * and setUnselectedPen move the selection by turning the color on or off on the old and new child
 * views. Clicks on a child are passed to the registered OnPenClickListener with the child's tag
 * string and its selected state at click time. After close, setPenInfo finds no names and returns
 * false.
 */
package com.samsung.android.sdk.pen.settingui.drawing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.samsung.android.sdk.pen.settingui.pencommon.SpenPenViewInterface;

import java.util.ArrayList;
import java.util.List;

public class SpenBrushPensViewControl {
    private static final String TAG = "SpenBrushPensViewControl";

    private Context mContext;

    private SpenBrushPensView mPenTypeLayout;
    private List<String> mPenNames;
    private int mCurrentPenIdx;
    private int mCurrentColor;
    private int mChildLayoutId;

    /**
     * Reports the child's tag, so every child needs a non-null tag. isSelected is read before any
     * selection change made here.
     */
    private final SpenBrushPensView.OnItemClickListener mViewOnItemClickListener = new SpenBrushPensView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (mOnPenClickListener != null) {
                mOnPenClickListener.onPenClicked(view.getTag().toString(), view.isSelected());
            }
        }
    };

    public SpenBrushPensViewControl(Context context, int childLayoutId) {
        mContext = context;
        mPenNames = null;
        // -1 means no pen is selected; getCurrentPenName and setUnselectedPen check for a value of
        // at least 0 before using it.
        mCurrentPenIdx = -1;
        mChildLayoutId = childLayoutId;
    }

    public void close() {
        resetValue();
        mPenNames = null;
        mContext = null;
        mOnPenClickListener = null;
        mPenTypeLayout = null;
    }

    public void setView(SpenBrushPensView penTypeLayout, List<String> penNames) {
        // Both pen-view builders append to mPenNames, so the names and selection from a previous
        // view are cleared first.
        if (mPenTypeLayout != null) {
            resetValue();
        }

        mPenTypeLayout = penTypeLayout;
        if (mPenTypeLayout != null) {
            // A view that already has children wins: names come from those children and penNames
            // is ignored.
            if (mPenTypeLayout.getPenCount() > 0) {
                updatePenViews();
            } else if (penNames != null) {
                initPenViews(penNames);
            }
        }
    }

    /**
     * Returns false and leaves everything unchanged when the name is unknown. Example: pen 2 is
     * selected and the name is at index 0, so pen 2's color is disabled, pen 0 is enabled with the
     * color, the view selects 0, and the current state becomes (0, color).
     */
    public boolean setPenInfo(String penName, int color) {
        boolean changed = false;

        int newIdx = findPenIndex(penName);
        if (newIdx != -1) {
            // Uses the view's own selection. If nothing is selected, updatePen's bounds check
            // skips an invalid index such as -1.
            updatePen(mPenTypeLayout.getSelectPenIndex(), false, 0);
            updatePen(newIdx, true, color);
            mPenTypeLayout.selectPen(newIdx);
            updateCurrentInfo(newIdx, color);

            changed = true;
        }

        return changed;
    }

    public void setOnPenClickListener(OnPenClickListener listener) {
        mOnPenClickListener = listener;
    }
    OnPenClickListener mOnPenClickListener;

    public interface OnPenClickListener {
        void onPenClicked(String PenName, boolean isSelected);
    }

    /**
     * Does nothing when no pen is current. Otherwise it clears the view's selection and the pen's
     * color, then resets the tracked state to -1.
     */
    public void setUnselectedPen() {
        if (mCurrentPenIdx >= 0) {
            mPenTypeLayout.unSelectPen(mCurrentPenIdx);
            updatePen(mCurrentPenIdx, false, 0);

            updateCurrentInfo(-1, -1);
        }
    }

    protected String getCurrentPenName() {
        String penName = null;
        if (mCurrentPenIdx >= 0) {
            penName = mPenNames.get(mCurrentPenIdx);
        }
        return penName;
    }

    private void resetValue() {
        if (mPenNames != null) {
            // Clears the list in place, so the same list object is reused for the next view.
            mPenNames.clear();
        }

        updateCurrentInfo(-1, -1);
    }

    private void updateCurrentInfo(int penIdx, int color) {
        mCurrentPenIdx = penIdx;
        mCurrentColor = color;
    }

    private void initPenViews(List<String> penNames) {
        SpenPenViewInterface penView;
        View view;
        if (mPenNames == null) {
            mPenNames = new ArrayList<String>();
        }
        int penCount = penNames.size();
        mPenTypeLayout.setPenList(penCount, mChildLayoutId);
        // Re-read from the view, which decides how many children it actually created.
        penCount = mPenTypeLayout.getPenCount();
        for (int i = 0; i < penCount; i++) {
            view = mPenTypeLayout.getPenView(i);
            penView = (SpenPenViewInterface) view;
            // Every new pen starts out black; only names the child reports back are recorded.
            penView.setPenInfo(penNames.get(i), Color.BLACK);

            if (penView.getPenName() != null) {
                mPenNames.add(penView.getPenName());
            }
        }
        mPenTypeLayout.setOnItemClickListener(mViewOnItemClickListener);
    }

    private void updatePenViews() {
        if (mPenTypeLayout != null) {
            if (mPenNames == null) {
                mPenNames = new ArrayList<String>();
            }
            int penCount = mPenTypeLayout.getPenCount();
            for (int i = 0; i < penCount; i++) {
                View view = mPenTypeLayout.getPenView(i);

                SpenPenViewInterface penView = (SpenPenViewInterface) view;
                if (penView.getPenName() != null) {
                    mPenNames.add(penView.getPenName());

                    if (view.isSelected()) {
                        // The color is tracked as 0 because it is not read from the child view.
                        updateCurrentInfo(i, 0);
                    }
                }
            }
            mPenTypeLayout.setOnItemClickListener(mViewOnItemClickListener);
        }
    }

    private int findPenIndex(String penName) {
        if (mPenNames != null) {
            // Matches with equals and returns -1 when the name is absent or no list exists yet.
            return mPenNames.indexOf(penName);
        }
        return -1;
    }

    private void updatePen(int idx, boolean enable, int color) {
        // Out-of-range indexes, including -1 for "none selected", are ignored.
        if (idx < 0 || idx >= mPenTypeLayout.getPenCount()) {
            return;
        }

        SpenPenViewInterface penView = (SpenPenViewInterface) mPenTypeLayout.getPenView(idx);
        if (penView != null) {
            penView.setPenColorEnabled(enable);
            // Disabling leaves the child's color value as it is; only enabling sets a new color.
            if (enable) {
                penView.setPenColor(color);
            }
        }
    }
}
