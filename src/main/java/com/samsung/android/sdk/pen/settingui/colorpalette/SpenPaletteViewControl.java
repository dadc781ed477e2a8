package com.samsung.android.sdk.pen.settingui.colorpalette;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a SpenPaletteView: which palettes it pages through (by palette ID), the page shown and the
 * selected colour. Colours match by RGB; alpha is ignored.
 */
public class SpenPaletteViewControl {
    public static final int BUTTON_TYPE_PICKER = 1;
    public static final int BUTTON_TYPE_EYEDROPPER = 2;
    public static final int BUTTON_TYPE_SETTING = 3;
    /**
     * Colour type of a colour picked from a palette (source 2 in bits 20 and up); bits 8-19 hold
     * the palette ID.
     */
    public static final int COLOR_TYPE_PALETTE = 0x200000;

    private final boolean mUseEyedropper;
    private final List<SpenColorPaletteData> mTables = new ArrayList<>();
    private List<Integer> mPaletteIds = new ArrayList<>();
    private SpenPaletteView mView;
    private int mPage;
    private int mSelected = -1;
    private OnColorChangeListener mColorListener;
    private OnPaletteActionListener mActionListener;

    public SpenPaletteViewControl(Context context, boolean useEyedropper) {
        mUseEyedropper = useEyedropper;
        for (int i = 0; i < SpenColorSettingUtil.TABLE_COUNT; i++) {
            SpenColorPaletteData table = new SpenColorPaletteData();
            table.index = i;
            mTables.add(table);
        }
        new SpenColorSettingUtil(context).getColorTables(mTables);
    }

    public void setPaletteView(SpenPaletteView view) {
        mView = view;
        mView.setEyedropperVisible(mUseEyedropper);
        mView.setOnPaletteClickListener(new SpenPaletteView.OnPaletteClickListener() {
            @Override
            public void onColorClick(int index) {
                mSelected = index;
                refresh();
                if (mColorListener != null) {
                    float[] hsv = new float[3];
                    Color.colorToHSV(getTable(mPage).values[index], hsv);
                    mColorListener.onColorChanged(index, hsv);
                }
            }

            @Override
            public void onButtonClick(int buttonType) {
                if (mActionListener != null) {
                    mActionListener.onButtonClick(buttonType);
                }
            }

            @Override
            public void onPageClick(int page) {
                int previous = mPage;
                mPage = page;
                mSelected = -1;
                refresh();
                if (mActionListener != null && page != previous) {
                    mActionListener.onPaletteSwipe(page, page > previous ? 1 : 0);
                }
            }
        });
        refresh();
    }

    public void setColorChangeListener(OnColorChangeListener listener) {
        mColorListener = listener;
    }

    public void setPaletteActionListener(OnPaletteActionListener listener) {
        mActionListener = listener;
    }

    /**
     * @param paletteIds the palette IDs (1 to 21) to page through, in order
     */
    public void setPaletteInfo(List<Integer> paletteIds) {
        mPaletteIds = new ArrayList<>(paletteIds);
        if (mPage >= mPaletteIds.size()) {
            mPage = 0;
            mSelected = -1;
        }
        refresh();
    }

    public List<Integer> getPaletteInfo() {
        return new ArrayList<>(mPaletteIds);
    }

    /**
     * Shows the colour: on the palette that colorType names when it is a palette colour, else on
     * the first palette that has it. A colour no palette has selects nothing.
     */
    public void setColor(int colorType, float[] hsv) {
        int rgb = Color.HSVToColor(hsv) & 0xFFFFFF;
        int page = -1;
        if ((colorType & COLOR_TYPE_PALETTE) != 0) {
            page = mPaletteIds.indexOf((colorType >> 8) & 0xFFF);
        }
        if (page < 0 || indexOf(getTable(page), rgb) < 0) {
            page = -1;
            for (int i = 0; i < mPaletteIds.size() && page < 0; i++) {
                if (indexOf(getTable(i), rgb) >= 0) {
                    page = i;
                }
            }
        }
        if (page >= 0) {
            mPage = page;
            mSelected = indexOf(getTable(page), rgb);
        } else {
            mSelected = -1;
        }
        refresh();
    }

    /**
     * Shows a colour chosen in the colour picker.
     */
    public void setPickerColor(float[] hsv) {
        setColor(0, hsv);
    }

    /**
     * @return the ID of the first palette that has the colour, or 0 when none has it
     */
    public int getColorPaletteID(int color) {
        for (int i = 0; i < mPaletteIds.size(); i++) {
            if (indexOf(getTable(i), color & 0xFFFFFF) >= 0) {
                return mPaletteIds.get(i);
            }
        }
        return 0;
    }

    /**
     * @return the ID of the palette shown, or 0 when there is none
     */
    public int getCurrentPaletteID() {
        return mPage < mPaletteIds.size() ? mPaletteIds.get(mPage) : 0;
    }

    public int getCurrentPage() {
        return mPage;
    }

    /**
     * Shows the palette with that ID, if it is one of the palettes.
     */
    public void setCurrentPalette(int paletteId) {
        int page = mPaletteIds.indexOf(paletteId);
        if (page >= 0 && page != mPage) {
            mPage = page;
            mSelected = -1;
            refresh();
        }
    }

    public void close() {
        if (mView != null) {
            mView.setOnPaletteClickListener(null);
            mView = null;
        }
        mColorListener = null;
        mActionListener = null;
    }

    private SpenColorPaletteData getTable(int page) {
        return mTables.get(mPaletteIds.get(page) - 1);
    }

    private static int indexOf(SpenColorPaletteData table, int rgb) {
        for (int i = 0; i < table.values.length; i++) {
            if ((table.values[i] & 0xFFFFFF) == rgb) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        if (mView == null || mPaletteIds.isEmpty()) {
            return;
        }
        SpenColorPaletteData table = getTable(mPage);
        mView.setColors(table.values, table.names, mSelected);
        mView.setPageIndicator(mPaletteIds.size(), mPage);
    }

    /**
     * Interface definition for a callback to be invoked when the user taps a colour of the palette.
     */
    public interface OnColorChangeListener {
        /**
         * @param position the colour's place in the palette
         * @param hsv      the colour
         */
        void onColorChanged(int position, float[] hsv);
    }

    /**
     * Interface definition for callbacks to be invoked when the user taps a palette button or turns
     * the palette's page.
     */
    public interface OnPaletteActionListener {
        /**
         * @param buttonType BUTTON_TYPE_PICKER, BUTTON_TYPE_EYEDROPPER or BUTTON_TYPE_SETTING
         */
        void onButtonClick(int buttonType);

        /**
         * @param position  the new page
         * @param direction 1 to a later page, 0 to an earlier one
         */
        void onPaletteSwipe(int position, int direction);
    }
}
