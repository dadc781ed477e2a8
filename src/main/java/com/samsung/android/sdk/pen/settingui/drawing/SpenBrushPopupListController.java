/*
 * Shows a list of SpenSettingUIPenInfo entries as a row of pens at the top of a popup's content
 * area, and keeps the selected entry's settings up to date. setPenInfoList stores the entries and
 * builds a SpenBrushPensView sized to their number. It also wires a SpenBrushPensViewControl so
 * that a click on an unselected pen calls selectPen. The updateCurrent methods write into the
 * entry at mCurrentIndex, so selecting that pen later reports the edited values to the
 * ActionListener. Pens are matched by name, and the first match wins; until a list is set, every
 * lookup fails and the setters do nothing.
 */
package com.samsung.android.sdk.pen.settingui.drawing;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.List;

class SpenBrushPopupListController {

    private static final String TAG = "SpenBrushPopupListController";
    
    /**
     * Holds the caller's entry objects, not copies, so edits through the update methods also show
     * in the caller's objects.
     */
    private List<SpenSettingUIPenInfo> mPenList;
    private ActionListener mActionListener;
    /**
     * Index into mPenList of the pen being edited; -1 means none, and the update methods then do
     * nothing.
     */
    private int mCurrentIndex = -1;
    private SpenBrushPensViewControl mPenListControl;
    private SpenBrushPensView mPenListView;
    private RelativeLayout mPenListContainer;

    /**
     * Closes the pen view, but the container stays attached to the popup layout.
     */
    void close() {
        mPenListControl = null;
        if (mPenListView != null) {
            mPenListView.close();
            mPenListView = null;
        }
        mPenListContainer = null;
        mActionListener = null;
        mPenList = null;
    }

    void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    void setPenInfoList(Context context, ViewGroup pluginPopupLayout, List<SpenSettingUIPenInfo> list) {
        // list must be non-null; its size is logged before anything else.
        Log.d(TAG, "setPenInfoList() size=" + list.size());
        if (mPenList != null) {
            mPenList.clear();
        }
        mCurrentIndex = -1;
        mPenList = new ArrayList<SpenSettingUIPenInfo>();
        mPenList.addAll(list);

        List<String> penNames = new ArrayList<String>();
        for (SpenSettingUIPenInfo penInfo : list) {
            // Each entry's name must be non-null; the names become the view control's pen names,
            // in the same order as the list.
            String penName = new String(penInfo.name);
            penNames.add(penName);
        }

        // Example: 3 pens of width w with gap s give a view width of 3w + 2s.
        mPenListView = makePenListLayout(context, pluginPopupLayout, list.size());
        mPenListView.setSelectedGuideInfo(R.id.pen_selected_guideline,
                context.getResources().getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_selected_margin),
                R.id.pen_unselected_guideline,
                context.getResources().getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_unselected_margin));

        // A new view control is created on every call. Its setView reuses children the view
        // already has and only builds new ones when the view is empty.
        mPenListControl = new SpenBrushPensViewControl(context, R.layout.setting_brush_pen_popup);

        mPenListControl.setView(mPenListView, penNames);

        mPenListControl.setOnPenClickListener(new SpenBrushPensViewControl.OnPenClickListener() {
            public void onPenClicked(String penName, boolean isSelected) {
                Log.d(TAG, "onPenClick() name=" + penName +" isSelected=" + isSelected);
                // Clicking the pen that is already selected does nothing.
                if (!isSelected) {
                    selectPen(penName);
                }
            }
        });
    }

    /**
     * Copies the settings, but not the name, into the stored entry of the same name and makes that
     * entry current. Unknown names are ignored.
     */
    void setPenInfo(SpenSettingUIPenInfo penInfo) {
        int currentIndex = findPenIndex(penInfo.name);
        if (currentIndex >= 0) {
            mCurrentIndex = currentIndex;
            copy(penInfo, mPenList.get(currentIndex));
            updateView(penInfo.name, penInfo.color);
        }
    }

    void updateCurrentColor(int color) {
        Log.d(TAG, "updateCurrentColor() index=" + mCurrentIndex + " color=" + color);
        if (mCurrentIndex >= 0) {
            SpenSettingUIPenInfo currentPenInfo = mPenList.get(mCurrentIndex);
            currentPenInfo.color = color;
        }
    }

    void updateCurrentSize(float size, int sizeLevel) {
        Log.d(TAG, "updateCurrentSize() index=" + mCurrentIndex + " size=" + size + " sizeLevel=" +sizeLevel);
        if (mCurrentIndex >= 0) {
            SpenSettingUIPenInfo currentPenInfo = mPenList.get(mCurrentIndex);
            currentPenInfo.size = size;
            currentPenInfo.sizeLevel = sizeLevel;
        }
    }

    void updateCurrentDensity(int density) {
        Log.d(TAG, "updateCurrentDensity() index=" + mCurrentIndex + " density=" + density);
        if (mCurrentIndex >= 0) {
            SpenSettingUIPenInfo currentPenInfo = mPenList.get(mCurrentIndex);
            currentPenInfo.particleDensity = density;
        }
    }

    /**
     * Unlike the overload above, this does not change mCurrentIndex. The view control is called
     * even for unknown names; in that case it finds nothing and returns false.
     */
    void setPenInfo(String name, int color) {
        Log.d(TAG, "setPenInfo() PenName=" + name + " color=" + color);
        int index = findPenIndex(name);
        if (index >= 0) {
            SpenSettingUIPenInfo currentPenInfo = mPenList.get(index);
            currentPenInfo.color = color;
        }

        if (mPenListControl != null) {
            mPenListControl.setPenInfo(name, color);
        }
    }

    private void updateView(String name, int color) {
        if (mPenListControl != null) {
            mPenListControl.setPenInfo(name, color);
        }
    }

    private void copy(SpenSettingUIPenInfo src, SpenSettingUIPenInfo dst) {
        dst.size = src.size;
        dst.sizeLevel = src.sizeLevel;
        dst.color = src.color;
        dst.particleDensity = src.particleDensity;
        // Both hsv arrays must have at least 3 elements. colorUIInfo below is shared by reference.
        System.arraycopy(src.hsv, 0, dst.hsv, 0, 3);
        dst.colorUIInfo = src.colorUIInfo;
    }

    final void selectPen(String name) {
        int index = findPenIndex(name);
        if (index >= 0) {
            mCurrentIndex = index;

            // The listener receives a new SpenSettingUIPenInfo built from the stored entry rather
            // than the entry itself.
            SpenSettingUIPenInfo currentPenInfo = new SpenSettingUIPenInfo(mPenList.get(index));

            // Requires setPenInfoList to have run; a name match is only possible after that, and
            // it creates mPenListControl.
            mPenListControl.setPenInfo(name, currentPenInfo.color);

            Log.d(TAG, "notifyPenChanged() actionListener=" + (mActionListener != null ? "NOT NULL" : "NULL"));
            if (mActionListener != null) {
                mActionListener.onPenChanged(currentPenInfo);
            }
        }
    }

    /**
     * Linear search over mPenList by name; returns the first match.
     */
    private int findPenIndex(String name) {
        if (mPenList != null) {
            for (int i = 0; i < mPenList.size(); i++) {
                if (mPenList.get(i).name.compareTo(name) == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    private SpenBrushPensView makePenListLayout(Context context, ViewGroup pluginPopupLayout, int itemCount) {
        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_padding);
        int itemWidth = res.getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_item_width);
        int itemSpace = res.getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_item_spage);
        int itemHeight = res.getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_height);

        // Gaps sit only between items, so n items have n - 1 gaps.
        int seperatorLength = (itemCount - 1) * itemSpace;
        int itemTotalLength = itemWidth * itemCount;

        int measuredWidth = itemTotalLength + seperatorLength;

        // The container is inflated once and inserted at position 0 of the popup content. Later
        // calls reuse it and only resize the pen view.
        if (mPenListContainer == null) {
            // add pen list container in content layout
            LinearLayout contentLayout = (LinearLayout) pluginPopupLayout.findViewById(R.id.drawing_brush_setting_popup_item_content);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPenListContainer = (RelativeLayout) inflater.inflate(R.layout.setting_brush_setting_popup_penlist, contentLayout, false);
            contentLayout.addView(mPenListContainer, 0);
        }
        SpenBrushPensView penListView = mPenListContainer.findViewById(R.id.popup_pen_list);
        // The cast requires popup_pen_list's parent in this layout to be a FrameLayout.
        FrameLayout.LayoutParams penListViewLp = (FrameLayout.LayoutParams) penListView.getLayoutParams();
        penListViewLp.width = measuredWidth;
        penListView.setLayoutParams(penListViewLp);

        return penListView;
    }

    /**
     * onPenChanged is called only from selectPen, after the view control has moved its selection.
     */
    interface ActionListener {
        abstract void onPenChanged(SpenSettingUIPenInfo penInfo);
    }
}
