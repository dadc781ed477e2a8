/*
 * Passes the enabled flag to AbsListView's semEnableGoToTop(boolean) by reflection, but only where
 * the cached availability check finds that public method; elsewhere the call does nothing.
 */
package com.samsung.android.compat.core;

import android.widget.AbsListView;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.compat.reflect.VendorMembers;

public final class AbsListViewCompat {

	private static final String className = AbsListView.class.getName();

	public static void setGoToTopEnabled(final AbsListView instance, final boolean enabled) {

		// The check is cached under the key class_method_boolean, so only the first call pays for
		// the reflective lookup.
		if (AvailabilityChecker.isMethodAvailable(className, "semEnableGoToTop", new Class[] { boolean.class })) {
			VendorMembers.invoke(AbsListView.class, instance, "semEnableGoToTop", new Class[] { boolean.class }, enabled);
		}
	}
}
