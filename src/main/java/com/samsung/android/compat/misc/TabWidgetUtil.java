package com.samsung.android.compat.misc;

import android.os.Build;
import android.widget.TabWidget;

public final class TabWidgetUtil {

	private static final int sdkVersion = Build.VERSION.SDK_INT;

	public static void setDrawDuringWindowAnimating(final TabWidget instance, final boolean enabled) {

		// No null or method check is made here. Only SDK_INT at or below 23 gates the call.
		if (sdkVersion <= 23) {
			instance.twSetDrawDuringWindowsAnimating(enabled);
		}
	}
}
