/*
 * Lets a view take and hand back its stroke remover setting.
 */
package com.samsung.android.sdk.pen;

public interface SpenSettingViewRemoverInterface {
    void setRemoverSettingInfo(SpenSettingRemoverInfo info);

    SpenSettingRemoverInfo getRemoverSettingInfo();
}
