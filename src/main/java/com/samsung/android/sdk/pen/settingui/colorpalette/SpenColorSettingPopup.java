/*
 * Builds a dialog that lists palettes as rows of colour swatches, each with a check box, and fills
 * each row from the resources through SpenColorSettingUtil. The check boxes are kept in
 * mCheckBoxes in the same order as mItems, so position i in either list is the same palette;
 * setSelectPaletteList and getSelectList both depend on this pairing. A check that takes the count
 * past the maximum is undone at once. Done refuses an empty selection with a toast; otherwise it
 * reports the checked IDs to the listener and closes. Cancel only closes.
 */
package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.spen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The colour setting dialog: the user checks which palettes the palette pages through, at least
 * one and at most the maximum.
 */
public class SpenColorSettingPopup extends Dialog {
    private final List<Integer> mItems;
    private final int mMaxSelectCount;
    private final List<CheckBox> mCheckBoxes = new ArrayList<>();
    private IEventListener mListener;

    /**
     * @param items          the palette IDs to choose from
     * @param maxSelectCount how many may be checked at once
     */
    public SpenColorSettingPopup(Context context, List<Integer> items, int maxSelectCount) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The list is copied so that later changes to the caller's list cannot shift the positions
        // that pair with mCheckBoxes.
        mItems = new ArrayList<>(items);
        mMaxSelectCount = maxSelectCount;
        setContentView(R.layout.setting_color_setting_layout);

        List<SpenColorPaletteData> tables = new ArrayList<>();
        for (Integer id : mItems) {
            SpenColorPaletteData table = new SpenColorPaletteData();
            // Palette IDs start at 1 and table indexes at 0, and getColorTables adds the 1 back:
            // ID 3 becomes index 2, which reads the arrays spen_setting_swatch_3 and
            // spen_setting_swatch_name_3.
            table.index = id - 1;
            tables.add(table);
        }
        new SpenColorSettingUtil(context).getColorTables(tables);

        LinearLayout list = (LinearLayout) findViewById(R.id.palette_list);
        int cellSize = context.getResources().getDimensionPixelSize(R.dimen.color_setting_popup_checkbox_size);
        for (SpenColorPaletteData table : tables) {
            View item = getLayoutInflater().inflate(R.layout.setting_color_setting_popup_list_item, list, false);
            LinearLayout colors = (LinearLayout) item.findViewById(R.id.item_content);
            // Each colour of the table gets one square cell of the check-box size, drawn as a
            // plain filled rectangle.
            for (int color : table.values) {
                View cell = new View(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(color);
                cell.setBackground(shape);
                colors.addView(cell, new LinearLayout.LayoutParams(cellSize, cellSize));
            }
            CheckBox check = (CheckBox) item.findViewById(R.id.color_select_icon);
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // A check beyond the maximum is taken back.
                    if (isChecked && getSelectList().size() > mMaxSelectCount) {
                        button.setChecked(false);
                    }
                }
            });
            // The box is added in step with mItems, which keeps the index pairing.
            mCheckBoxes.add(check);
            list.addView(item);
        }
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> selected = getSelectList();
                // The dialog stays open until at least one palette is checked.
                if (selected.isEmpty()) {
                    Toast.makeText(getContext(), R.string.pen_string_setting_select_at_least_one, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mListener != null) {
                    mListener.onChangeSelected(selected);
                }
                // The listener is called before dismiss, so it receives the selection while the
                // dialog is still showing.
                dismiss();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sized to its content rather than to the dialog's default width.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setEventListener(IEventListener listener) {
        mListener = listener;
    }

    /**
     * Checks the palettes of the list, and no others.
     */
    public void setSelectPaletteList(List<Integer> list) {
        // Each item's box is set from whether the list contains its ID. IDs in the list that are
        // not among the items are ignored. Each setChecked also runs the maximum check above.
        for (int i = 0; i < mItems.size(); i++) {
            mCheckBoxes.get(i).setChecked(list.contains(mItems.get(i)));
        }
    }

    /**
     * @return the checked palette IDs, in the order they are listed
     */
    public List<Integer> getSelectList() {
        // The result follows the order of mItems, not the order in which the boxes were checked.
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {
                selected.add(mItems.get(i));
            }
        }
        return selected;
    }

    /**
     * Interface definition for a callback to be invoked when the user confirms the palettes to show.
     */
    public interface IEventListener {
        void onChangeSelected(List<Integer> list);
    }
}
