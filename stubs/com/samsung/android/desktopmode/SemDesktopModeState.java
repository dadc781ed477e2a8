/*
 * Stand-in for the phone vendor's desktop-mode state (com.samsung.android.desktopmode.SemDesktopModeState),
 * handed to desktop-mode listeners; the code reads none of its members.
 */
package com.samsung.android.desktopmode;

public class SemDesktopModeState {
}
