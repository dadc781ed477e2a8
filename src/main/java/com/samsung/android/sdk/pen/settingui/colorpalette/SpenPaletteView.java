/*
 * Inflates the palette layout and connects its fixed views to a single OnPaletteClickListener. The
 * eight colour cells report their position, 0 to 7. The three buttons report the types 1 to 3 in
 * BUTTONS order. Each page-indicator dot reports its page. The view keeps no colour or page state
 * of its own: setColors and setPageIndicator redraw entirely from what the caller passes each
 * time. Taps are dropped while no listener is set.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.spen.R;

/**
 * The palette: a row of colour cells, the picker, eyedropper and setting buttons, and one
 * indicator per palette page. SpenPaletteViewControl fills it and receives its taps.
 */
public class SpenPaletteView extends LinearLayout {

    interface OnPaletteClickListener {
        void onColorClick(int index);

        void onButtonClick(int buttonType);

        void onPageClick(int page);
    }

    /**
     * The order of these IDs sets both the index passed to onColorClick and the entry of colors
     * and names that setColors draws in each cell.
     */
    private static final int[] COLOR_VIEWS = {R.id.setting_pen_color_view_1, R.id.setting_pen_color_view_2,
            R.id.setting_pen_color_view_3, R.id.setting_pen_color_view_4, R.id.setting_pen_color_view_5,
            R.id.setting_pen_color_view_6, R.id.setting_pen_color_view_7, R.id.setting_pen_color_view_8};
    /**
     * A button's position plus one is its type: picker 1, eyedropper 2, setting 3. These match the
     * BUTTON_TYPE constants of SpenPaletteViewControl.
     */
    private static final int[] BUTTONS = {R.id.palette_button_picker, R.id.palette_button_eyedropper,
            R.id.palette_button_setting};

    private final LinearLayout mIndicatorArea;
    private OnPaletteClickListener mListener;

    public SpenPaletteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.setting_palette_view, this);
        mIndicatorArea = (LinearLayout) findViewById(R.id.indicator_area);
        for (int i = 0; i < COLOR_VIEWS.length; i++) {
            // Copied into a final local so that each listener keeps its own cell's index.
            final int index = i;
            findViewById(COLOR_VIEWS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onColorClick(index);
                    }
                }
            });
        }
        for (int i = 0; i < BUTTONS.length; i++) {
            final int buttonType = i + 1;
            findViewById(BUTTONS[i]).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onButtonClick(buttonType);
                    }
                }
            });
        }
    }

    void setOnPaletteClickListener(OnPaletteClickListener listener) {
        mListener = listener;
    }

    void setEyedropperVisible(boolean visible) {
        // GONE, not INVISIBLE, so the hidden button takes no room in the row.
        findViewById(R.id.palette_button_eyedropper).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows the colours, the cell at selected (or none for -1) outlined, with their names for
     * accessibility.
     */
    void setColors(int[] colors, String[] names, int selected) {
        // Callers must pass at least eight colours and eight names, because each cell reads
        // colors[i] and names[i]. A selected value of -1, or any value outside 0 to 7, outlines no
        // cell. The selected cell gets three times the base stroke in the highlight colour; for
        // example, a 2 px base stroke becomes 6 px.
        int stroke = getResources().getDimensionPixelSize(R.dimen.common_setting_bg_stroke);
        for (int i = 0; i < COLOR_VIEWS.length; i++) {
            View cell = findViewById(COLOR_VIEWS[i]);
            // Each cell gets a new drawable so that no two cells share a stroke or colour.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(colors[i]);
            if (i == selected) {
                shape.setStroke(stroke * 3, getResources().getColor(R.color.setting_size_view_selected_color, null));
            } else {
                shape.setStroke(stroke, Color.LTGRAY);
            }
            cell.setBackground(shape);
            cell.setSelected(i == selected);
            cell.setContentDescription(names[i]);
        }
    }

    void setPageIndicator(int count, int current) {
        // The dots are rebuilt on every call. A count of 0 leaves the area empty, and a current
        // page outside 0 to count-1 highlights no dot.
        mIndicatorArea.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.setting_color_palette_page_indicator_size);
        for (int i = 0; i < count; i++) {
            final int page = i;
            View dot = new View(getContext());
            dot.setBackgroundResource(i == current ? R.drawable.palette_indicator_selected : R.drawable.palette_indicator);
            LayoutParams params = new LayoutParams(size, size);
            // Every side gets a margin of half the dot size, so dots of size 8 sit 16 px apart,
            // centre to centre.
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            // The description gives the page counting from 1 together with the total, for example
            // page 2 of 3.
            dot.setContentDescription(getResources().getString(R.string.pen_string_page_indicator, i + 1, count));
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPageClick(page);
                    }
                }
            });
            mIndicatorArea.addView(dot, params);
        }
    }
}
