/*
 * Shows the fonts that SpenFont.getFontList returns as a dropdown list, each row drawn in the
 * typeface SpenFont gives for its own name. The list has a fixed width from resources and wraps
 * its height. The same name list backs both the adapter and setContentInfo, so a row's position
 * names the same font in both.
 */
package com.samsung.android.sdk.pen.settingui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SpenFont;
import com.samsung.android.spen.R;

import java.util.ArrayList;

/**
 * The font dropdown of the text settings: the fonts of SpenFont, each shown in its typeface.
 */
class SPenDropdownFontName extends SpenDropdownList {

    SPenDropdownFontName(View anchor, Rect movableRect) {
        super(anchor, movableRect);
        ArrayList<String> items = SpenFont.getFontList();
        ListView list = new ListView(anchor.getContext());
        list.setAdapter(new ArrayAdapter<String>(anchor.getContext(), R.layout.layout_dropdown_font_name, R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The typeface is set on every call, since a recycled row view still carries the
                // typeface of the row it last showed.
                view.setTypeface(SpenFont.getTypeFace(getItem(position)));
                return view;
            }
        });
        list.setLayoutParams(new FrameLayout.LayoutParams(
                anchor.getResources().getDimensionPixelSize(R.dimen.text_dropdown_font_name_width),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentInfo(list, items);
    }
}
