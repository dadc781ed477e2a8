/*
 * Holds only the Settings.System class name, in a private constant set at class load.
 */
package com.samsung.android.compat.misc;

import android.provider.Settings;

public final class SettingsClassHolder {

	private static final String systemSettingsClassName = Settings.System.class.getName();
}
