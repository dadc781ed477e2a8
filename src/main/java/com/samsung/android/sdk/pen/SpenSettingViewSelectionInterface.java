/*
 * Lets a view take and hand back its selection tool setting.
 */
package com.samsung.android.sdk.pen;

public interface SpenSettingViewSelectionInterface {
    void setSelectionSettingInfo(SpenSettingSelectionInfo info);

    SpenSettingSelectionInfo getSelectionSettingInfo();
}
