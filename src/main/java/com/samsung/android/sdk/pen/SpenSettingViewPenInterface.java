package com.samsung.android.sdk.pen;

public interface SpenSettingViewPenInterface {
    /**
     * Set on a view through setBackgroundColorChangeListener; the app sets none.
     */
    interface SpenBackgroundColorChangeListener {
    }

    void setPenSettingInfo(SpenSettingPenInfo info);

    SpenSettingPenInfo getPenSettingInfo();
}
