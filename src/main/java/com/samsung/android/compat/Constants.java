/*
 * Holds two key codes, 1009 and 269, set when the class loads; the fields are not final, so any
 * code can overwrite them.
 */
package com.samsung.android.compat;

public final class Constants {
    public static int clipboardKeyCode;
    public static int oldClipboardKeyCode;

    static {
        clipboardKeyCode = 1009;
        oldClipboardKeyCode = 269;
    }
}
