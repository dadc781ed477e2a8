/*
 * Offers the nineteen point sizes from 8 to 72 as text rows in a list whose width and height are
 * both fixed from resources, and hands the list and its strings to setContentInfo.
 */
package com.samsung.android.sdk.pen.settingui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.android.spen.R;

import java.util.ArrayList;

/**
 * The font size dropdown of the text settings; sizes are in points, as the text layout shows them.
 */
class SPenDropdownFontSize extends SpenDropdownList {
    private static final int[] SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 28, 32, 36, 40, 48, 56, 64, 72};

    SPenDropdownFontSize(View anchor, Rect movableRect) {
        super(anchor, movableRect);
        ArrayList<String> items = new ArrayList<>();
        // String.valueOf keeps the ascending order of SIZES, so row i reads SIZES[i]: row 0 is "8"
        // and row 18 is "72".
        for (int size : SIZES) {
            items.add(String.valueOf(size));
        }
        ListView list = new ListView(anchor.getContext());
        list.setAdapter(new ArrayAdapter<>(anchor.getContext(), R.layout.layout_dropdown_font_size, R.id.text1, items));
        // A fixed height instead of WRAP_CONTENT bounds the list, and rows that do not fit scroll
        // within it.
        list.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                anchor.getResources().getDimensionPixelSize(R.dimen.text_dropdown_font_size_width),
                anchor.getResources().getDimensionPixelSize(R.dimen.text_dropdown_margin_top_max_height)));
        setContentInfo(list, items);
    }
}
