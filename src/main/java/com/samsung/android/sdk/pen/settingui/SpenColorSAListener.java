/*
 * Gathers four logging listener interfaces into one combined callback type.
 */
package com.samsung.android.sdk.pen.settingui;

interface SpenColorSAListener extends ColorPickerLoggingListener, ColorSettingsLoggingListener, EyedropperLoggingListener, PenPaletteLoggingListener {
}
