/*
 * Holds the WindowManager.LayoutParams class name privately; ensureLoaded has no body, so calling
 * it only makes sure the class is initialized.
 */
package com.samsung.android.compat.misc;

import android.view.WindowManager;

public final class WindowManagerUtil {

	private static final String layoutParamsClassName = WindowManager.LayoutParams.class.getName();

	public static void ensureLoaded() {
	}
}
