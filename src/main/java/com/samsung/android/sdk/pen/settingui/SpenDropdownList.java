/*
 * Shows a popup list built on SPenDropdownView and reports which row the user picks.
 * setContentInfo wraps the given list view in a FrameLayout, makes it the popup content, copies
 * the item strings and registers this object as its click listener. show() looks up the given
 * value to preselect its row before showing. A click sends the index and its string to the
 * OnItemSelectListener and then dismisses the popup. setContentInfo must come before show, which
 * does nothing while no list view is set.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;

class SpenDropdownList extends SPenDropdownView implements AdapterView.OnItemClickListener {
    public boolean VISIBLE = false;
    static int SELECTED_ICON_COLOR = -112894;
    private ArrayList<String> mItemList;
    private AbsListView mListView;
    private SpenDropdownList.OnItemSelectListener mActionListener;
    /**
     * -1 means no item matched the value last passed to show, or the list was reset.
     */
    private int mSelectIndex;

    public SpenDropdownList(View view, Rect rect) {
        super(view, rect);
    }

    private void init() {
        if (this.mItemList != null) {
            this.mItemList.clear();
            this.mItemList = null;
        }

        this.mListView = null;
        this.mSelectIndex = -1;
    }

    public void close() {
        Log.d("SpenDropdownList", " close()");
        this.mActionListener = null;
        this.init();
        super.close();
    }

    /**
     * The items are copied into a new list, so later changes to the caller's list do not affect
     * lookups here.
     */
    protected void setContentInfo(AbsListView view, ArrayList<String> items) {
        FrameLayout layout = new FrameLayout(view.getContext());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(p);
        layout.addView(view);
        this.setContentView(layout);
        this.mItemList = new ArrayList();
        this.mItemList.addAll(items);
        this.mListView = view;
        this.mListView.setOnItemClickListener(this);
    }

    public void setActionListener(SpenDropdownList.OnItemSelectListener listener) {
        this.mActionListener = listener;
    }

    /**
     * When the value is not in the list, the popup still opens, with no row preselected.
     */
    public void show(View view, String value) {
        if (this.mListView != null) {
            this.mSelectIndex = this.getItemIndex(value);
            if (this.mSelectIndex != -1) {
                this.mListView.setSelection(this.mSelectIndex);
            }

            super.show(view);
        }
    }

    private int getItemIndex(String name) {
        return this.mItemList != null ? this.mItemList.indexOf(name) : -1;
    }

    /**
     * index must be within the item list, or ArrayList.get throws IndexOutOfBoundsException.
     */
    private String getItemValue(int index) {
        return this.mItemList != null ? this.mItemList.get(index) : null;
    }

    protected int getSelectedIndex() {
        return this.mSelectIndex;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.itemClick(position);
    }

    /**
     * The popup is closed rather than repositioned for the new orientation.
     */
    public void changeOrientation(Configuration newConfig) {
        this.dismiss();
    }

    /**
     * The listener is notified before dismissal; without a listener the click only closes the
     * popup.
     */
    protected void itemClick(int index) {
        if (this.mActionListener != null) {
            this.mActionListener.onItemSelect(index, this.getItemValue(index));
        }

        this.dismiss();
    }

    public void dismiss() {
        super.dismiss();
        this.VISIBLE = false;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index, String value);
    }
}
