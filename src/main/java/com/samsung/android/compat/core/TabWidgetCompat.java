/*
 * Passes the flag to TabWidget's twSetDrawDuringWindowsAnimating(boolean) by reflection, only for
 * a non-null instance, where that public method exists, and when the SDK level is at most M (API
 * 23).
 */
package com.samsung.android.compat.core;

import android.os.Build;
import android.widget.TabWidget;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.compat.reflect.VendorMembers;

public final class TabWidgetCompat {

	private static final String className = TabWidget.class.getName();

	/**
	 * Read once when the class initializes and compared on every call.
	 */
	private static final int sdkVersion = Build.VERSION.SDK_INT;

	public static void setDrawDuringWindowAnimating(final TabWidget instance, final boolean enabled) {

		// The null check comes first, so a null instance skips the availability lookup and its
		// caching entirely.
		if (instance != null
				&& AvailabilityChecker.isMethodAvailable(className, "twSetDrawDuringWindowsAnimating",
						new Class[] { boolean.class }) && sdkVersion <= Build.VERSION_CODES.M) {
			VendorMembers.invoke(TabWidget.class, instance, "twSetDrawDuringWindowsAnimating", new Class[] { boolean.class }, enabled);
		}
	}

}
