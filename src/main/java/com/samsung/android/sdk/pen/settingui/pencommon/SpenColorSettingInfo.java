package com.samsung.android.sdk.pen.settingui.pencommon;

import java.util.ArrayList;
import java.util.List;

/**
 * What the colour setting popup offers: the palette IDs to choose from and how many of them can be
 * shown at once.
 */
public class SpenColorSettingInfo {
    private List<Integer> mSwatchList = new ArrayList<>();
    private int mMaxSelectCount = 4;

    public SpenColorSettingInfo() {
        for (int id = 1; id <= 21; id++) {
            mSwatchList.add(id);
        }
    }

    public List<Integer> getSwatchList() {
        return mSwatchList;
    }

    public void setSwatchList(List<Integer> swatchList) {
        if (swatchList != null) {
            mSwatchList = new ArrayList<>(swatchList);
        }
    }

    public int getMaxSelectCount() {
        return mMaxSelectCount;
    }

    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
    }
}
