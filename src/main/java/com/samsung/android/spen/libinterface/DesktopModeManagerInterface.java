/*
 * Declares a single yes-or-no query for whether the device is currently in desktop mode.
 */
package com.samsung.android.spen.libinterface;

public
interface DesktopModeManagerInterface {
    public abstract boolean isDesktopMode();
}
