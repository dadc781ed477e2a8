package com.samsung.android.sdk.pen.settingui;

/**
 * The listener of the deprecated SpenSettingTextLayout.setActionListener, which ignores it.
 */
public interface SpenSettingTextLayout$ActionListener {
}
