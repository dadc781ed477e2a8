package com.samsung.android.sdk.pen.settingui;

/**
 * Part of SpenColorSAListener, the logging listener of the pen settings' colour parts; it declares
 * no callbacks of its own.
 */
interface EyedropperLoggingListener {
}
