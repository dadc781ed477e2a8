/*
 * Calls TabWidget's twSetDrawDuringWindowsAnimating(boolean) by reflection whenever the SDK level,
 * read once at class load, is at most M (API 23); no availability lookup comes first.
 */
package com.samsung.android.compat.misc;

import android.os.Build;
import android.widget.TabWidget;

import com.samsung.android.compat.reflect.VendorMembers;

public final class TabWidgetUtil {

	private static final int sdkVersion = Build.VERSION.SDK_INT;

	public static void setDrawDuringWindowAnimating(final TabWidget instance, final boolean enabled) {

		if (sdkVersion <= Build.VERSION_CODES.M) {
			VendorMembers.invoke(TabWidget.class, instance, "twSetDrawDuringWindowsAnimating", new Class[] { boolean.class }, enabled);
		}
	}
}
