/*
 * Lets a view take and hand back the text setting it applies.
 */
package com.samsung.android.sdk.pen;

public interface SpenSettingViewTextInterface {
    void setTextSettingInfo(SpenSettingTextInfo info);

    SpenSettingTextInfo getTextSettingInfo();
}
