/*
 * Shows a list of brush pens inflated from a layout and keeps each pen's color by name, passing
 * the names and the selected pen to a SpenBrushPensViewControl. setPenList must run before
 * setPenInfo or selectPen, because it creates the name-to-color map. Clicks from the control come
 * back through a separate listener object, which calls selectPen and then tells the
 * ActionListener.
 */
package com.samsung.android.sdk.pen.settingui.drawing;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.samsung.android.sdk.pen.SpenSettingUIPenInfo;
import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SpenBrushLayout extends FrameLayout {

    public interface ActionListener {

        /**
         * Informs pen type has been changed.
         * @param name pen name
         */

        void onPenChanged(String name);
    }

    private SpenBrushPensViewControl mPenControl;
    private SpenBrushPensView mPenLayout;
    private static final String TAG = "SpenBrushPenLayout";
    /**
     * The listener keeps a reference to this layout so it can call selectPen and read
     * mActionListener.
     */
    private final SpenBrushPensViewControl.OnPenClickListener mPenClickListener = new
            SpenBrushLayoutPenClickListener(this);
    /**
     * Insertion order follows the list given to setPenList. A repeated name keeps only its last
     * color.
     */
    private LinkedHashMap<String, Integer> mPenList;
    ActionListener mActionListener;

    public SpenBrushLayout(Context context) {
        super(context);
        construct(context);
    }

    protected SpenBrushLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        construct(context);
    }

    public void close() {
        mPenList = null;
        mPenLayout.close();
        mPenControl.close();
    }

    public void setActionListener(ActionListener actionlistener) {
        mActionListener = actionlistener;
    }

    /**
     * Refills the map and passes the names to the control in list order. A duplicate name appears
     * twice in names but only once in the map.
     */
    public void setPenList(List<SpenSettingUIPenInfo> list) {
        if (mPenList != null) {
            mPenList.clear();
        } else {
            mPenList = new LinkedHashMap<String, Integer>();
        }
        List<String> names = new ArrayList<String>();
        for (SpenSettingUIPenInfo info : list) {
            mPenList.put(info.name, info.color);
            names.add(new String(info.name));
        }
        mPenControl.setView(mPenLayout, names);
    }

    public void setPenInfo(String penName, int color) {
        if (penName == null) {
            throw new IllegalArgumentException("E_INVALID_ARG : parameter 'settingInfo' is null.");
        }
        // Adds the name if it is new, otherwise replaces its color, then pushes the pair to the
        // control.
        mPenList.put(penName, color);
        updateUI(penName, color);
    }

    private void construct(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_brush_pen_list_body, this, true);
        mPenLayout = (SpenBrushPensView) findViewById(R.id.pen_type_layout);
        mPenLayout.setSelectedGuideInfo(
                R.id.pen_selected_guideline,
                getContext().getResources().getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_selected_margin),
                R.id.pen_unselected_guideline,
                getContext().getResources().getDimensionPixelSize(R.dimen.brush_setting_popup_pen_list_unselected_margin));


        // The click listener is attached here so that pen clicks from the control reach selectPen.
        mPenControl = new SpenBrushPensViewControl(context, R.layout.setting_brush_pen_popup);
        mPenControl.setOnPenClickListener(mPenClickListener);
    }

    final boolean selectPen(String name) {
        Log.d(TAG, "selectPen() : " + name);
        // The Integer from the map is unboxed to int, so the name must already be a key.
        updateUI(name, mPenList.get(name));
        return true;
    }

    private void updateUI(String currentPen, int color) {
        mPenControl.setPenInfo(currentPen, color);
    }
}
