package com.samsung.android.sdk.pen.settingui;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The paragraph alignment dropdown of the text settings: left, center, right and justified, each
 * named by its image as the text layout names the current alignment.
 */
class SPenDropdownAlign extends SpenDropdownList {
    private static final String[] ALIGNS = {"text_setting_align_left", "text_setting_align_center",
            "text_setting_align_right", "text_setting_align_allcenter"};

    /**
     * @param align the current alignment's image name
     */
    SPenDropdownAlign(View anchor, String align, Rect movableRect) {
        super(anchor, movableRect);
        ListView list = new ListView(anchor.getContext());
        list.setAdapter(new SpenDropdownAlignListAdapter(anchor.getContext(), "", align, SELECTED_ICON_COLOR));
        list.setLayoutParams(new FrameLayout.LayoutParams(
                anchor.getResources().getDimensionPixelSize(R.dimen.text_dropdown_align_list_width),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setContentInfo(list, new ArrayList<>(Arrays.asList(ALIGNS)));
    }
}
