/*
 * Binds a list of colors, in order, to the item views in an inflated layout, and tracks the
 * selected one in mSelectedIndex, which starts at -1 for none. A user click on an unselected item
 * deselects the previous item, selects the clicked one with animation, stores its index and
 * reports it to the listener. setSelectBgIndex makes the same selection without animation and
 * without calling the listener.
 */
package com.samsung.android.sdk.pen.settingui.bgcolor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.spen.R;

import java.util.List;

public class SpenBgColorLayout extends RelativeLayout {
    private static final String TAG = "SpenBgColorLayout";
    private ViewGroup mColorParent;
    OnItemSelectedListener mItemSelectedListener;
    int mSelectedIndex;
    /**
     * Every bound child shares this listener, and the tag set in initView supplies the index.
     * Clicks on an item that is already selected are ignored, so the listener does not fire twice.
     * updateSelected runs before mSelectedIndex changes because it uses the old index to find the
     * item to clear. For example, with item 2 selected, a click on item 4 clears item 2, animates
     * item 4, sets the index to 4 and passes 4 to the listener.
     */
    private final View.OnClickListener mChildClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!view.isSelected()) {
                int index = ((Integer) view.getTag()).intValue();
                if (index >= 0) {
                    SpenBgColorLayout.this.updateSelected((SpenBgItemView) view, true);
                    SpenBgColorLayout.this.mSelectedIndex = index;
                    if (SpenBgColorLayout.this.mItemSelectedListener != null) {
                        SpenBgColorLayout.this.mItemSelectedListener.onItemSelected(index);
                    }
                }
            }
        }
    };

    public SpenBgColorLayout(Context context, List<Integer> list, List<String> description) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.setting_bgcolor_layout, this, true);

        // This is set before initView so every child is bound unselected.
        this.mSelectedIndex = -1;
        initView(list, description);
    }

    public void close() {
    }

    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.mItemSelectedListener = listener;
    }

    public void setSelectBgIndex(int index) {
        Log.d(TAG, "setSelectBgIndex=" + index);
        if ((this.mSelectedIndex == index) || (index >= this.mColorParent.getChildCount())) {
            return;
        }
        // The listener is not called here, so a programmatic selection is not reported back.
        updateSelected((SpenBgItemView) this.mColorParent.getChildAt(index), false);
        this.mSelectedIndex = index;
    }

    private void initView(List<Integer> color, List<String> description) {
        mColorParent = (ViewGroup) findViewById(R.id.bgcolors);
        // A null or empty color list leaves the children unbound, with no tags and no click
        // handling.
        if ((color == null) || (color.size() == 0)) {
            if (color == null) {
                Log.d(TAG, "initView()::colorList is null");
            } else {
                Log.d(TAG, "initView()::size=0");
            }
            return;
        }
        int colorCount = color.size();
        if (mColorParent == null) {
            Log.d(TAG, "initView()::parent is null");
            return;
        }
        int childCount = this.mColorParent.getChildCount();
        int colorIndex = 0;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            SpenBgItemView view;
            // Children past the last color stay unbound: with 3 colors and 5 children, children 0
            // to 2 get colors and the loop returns at child 3.
            if (colorIndex >= colorCount)
                return;
            view = (SpenBgItemView) this.mColorParent.getChildAt(childIndex);
            view.setColor((color.get(colorIndex)).intValue(), null);
            view.setSelected(mSelectedIndex == childIndex);
            view.setTag(new Integer(colorIndex));
            view.setOnClickListener(mChildClickListener);
            // Descriptions are optional per index, so a short list or a null entry leaves that
            // child's description unset.
            if ((description != null) && (colorIndex < description.size())) {
                String contentDescription = description.get(colorIndex);
                if (contentDescription != null) {
                    view.setContentDescription(contentDescription);
                }
            }
            colorIndex++;
        }
    }

    final void updateSelected(SpenBgItemView view, boolean animation) {
        if (mSelectedIndex != -1) {
            SpenBgItemView selectedItem = (SpenBgItemView)mColorParent.getChildAt(mSelectedIndex);
            selectedItem.setSelected(false, animation);
        }
        view.setSelected(true, animation);
    }

    public static abstract interface OnItemSelectedListener {
        public abstract void onItemSelected(int i);
    }

}
