/*
 * Lets a view take and hand back its eraser setting.
 */
package com.samsung.android.sdk.pen;

public interface SpenSettingViewEraserInterface {
    void setEraserSettingInfo(SpenSettingEraserInfo info);

    SpenSettingEraserInfo getEraserSettingInfo();
}
