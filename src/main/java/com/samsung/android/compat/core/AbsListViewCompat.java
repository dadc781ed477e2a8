package com.samsung.android.compat.core;

import android.widget.AbsListView;

import com.samsung.android.compat.core.cache.AvailabilityChecker;

/**
 * Wraps AbsListView.semEnableGoToTop so that it is called only where the platform provides it.
 */
public final class AbsListViewCompat {

	private static final String className = AbsListView.class.getName();

	public static void setGoToTopEnabled(final AbsListView instance, final boolean enabled) {

		// Does nothing when semEnableGoToTop(boolean) is absent. The lookup result is cached after
		// the first call.
		if (AvailabilityChecker.isMethodAvailable(className, "semEnableGoToTop", new Class[] { boolean.class })) {
			instance.semEnableGoToTop(enabled);
		}
	}
}
