/*
 * A horizontally scrolling row of text buttons, one for each pen name, each tagged with its full
 * name. Tapping a button selects it through setPenName and then reports the name to the listener.
 * setPenName picks the button by comparing tags. Labels for the six preload pens come from string
 * resources; any other name shows the part after its last dot.
 */
package com.samsung.android.sdk.pen.settingui.handwriting;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.spen.R;

import java.util.List;

/**
 * The row of pens of the pen settings, one button per pen, the current pen selected.
 */
public class SpenPenLayout extends HorizontalScrollView {

    /**
     * Interface definition for a callback to be invoked when the user chooses a pen.
     */
    public interface OnActionListener {
        void onPenChanged(String name);
    }

    /**
     * Joined with a PEN_NAMES entry, this prefix forms the full name that getLabel matches.
     */
    private static final String PRELOAD = "com.samsung.android.sdk.pen.pen.preload.";
    private static final String[] PEN_NAMES = {"FountainPen", "ObliquePen", "InkPen", "Pencil2", "BrushPen", "Marker"};
    /**
     * Matched to PEN_NAMES by position, so both arrays must keep the same order and length.
     */
    private static final int[] PEN_LABELS = {R.string.pen_string_fountain_pen, R.string.pen_string_calligraphy_pen,
            R.string.pen_string_pen, R.string.pen_string_pencil, R.string.pen_string_brush,
            R.string.pen_string_highlighter_pen};

    private final LinearLayout mPenRow;
    private OnActionListener mListener;

    public SpenPenLayout(Context context) {
        super(context);
        mPenRow = new LinearLayout(context);
        mPenRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mPenRow);
    }

    /**
     * Replaces the buttons with one per pen name; none is selected.
     */
    public void setPenList(List<String> penNames) {
        mPenRow.removeAllViews();
        int space = getResources().getDimensionPixelSize(R.dimen.setting_pen_layout_pen_space);
        for (final String name : penNames) {
            TextView button = new TextView(getContext());
            // The full name is stored as the tag so that setPenName can find this button.
            button.setTag(name);
            button.setText(getLabel(name));
            button.setBackgroundResource(R.drawable.setting_pen_type_button_bg);
            button.setPadding(space, space, space, space);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is selected before the listener is called, so the listener
                    // already sees the new selection.
                    setPenName(name);
                    if (mListener != null) {
                        mListener.onPenChanged(name);
                    }
                }
            });
            mPenRow.addView(button);
        }
    }

    /**
     * Selects the pen's button; a name that is not listed leaves none selected.
     */
    public void setPenName(String name) {
        for (int i = 0; i < mPenRow.getChildCount(); i++) {
            View button = mPenRow.getChildAt(i);
            // A null or unknown name matches no tag, which leaves every button unselected.
            button.setSelected(button.getTag().equals(name));
        }
    }

    public void setActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void close() {
        mListener = null;
        // Removing the buttons means setPenList must be called again before this view is reused.
        mPenRow.removeAllViews();
    }

    private String getLabel(String name) {
        for (int i = 0; i < PEN_NAMES.length; i++) {
            if (name.equals(PRELOAD + PEN_NAMES[i])) {
                return getResources().getString(PEN_LABELS[i]);
            }
        }
        // "x.y.Crayon" becomes "Crayon". A name with no dot gives lastIndexOf -1, so the whole
        // name is shown.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
