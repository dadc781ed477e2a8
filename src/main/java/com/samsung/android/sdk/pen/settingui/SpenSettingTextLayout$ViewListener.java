package com.samsung.android.sdk.pen.settingui;

/**
 * Interface definition for a callback to be invoked when the text setting layout appears or
 * disappears.
 */
public interface SpenSettingTextLayout$ViewListener {
    void onVisibilityChanged(int visibility);
}
