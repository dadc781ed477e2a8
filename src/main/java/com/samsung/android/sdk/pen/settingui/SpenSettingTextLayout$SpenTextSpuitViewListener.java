package com.samsung.android.sdk.pen.settingui;

/**
 * The listener of SpenSettingTextLayout.setTextSpuitVisibilityChangedListener, which ignores it:
 * the text layout has no eyedropper.
 */
public interface SpenSettingTextLayout$SpenTextSpuitViewListener {
}
