package com.samsung.android.compat.core;

import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.samsung.android.compat.core.cache.AvailabilityChecker;
import com.samsung.android.compat.reflect.VendorMembers;

import java.lang.reflect.Field;

/**
 * Reads the mQueryTextView field of SearchView when the platform exposes it.
 */
public final class SearchViewCompat {

	private static final String className = SearchView.class.getName();

	public static AutoCompleteTextView getQueryTextView(final SearchView instance) {

		// getField finds only public fields. Callers get null when mQueryTextView is not one of
		// them.
		if (AvailabilityChecker.isFieldAvailable(className, "mQueryTextView")) {
			return (AutoCompleteTextView) VendorMembers.field(SearchView.class, instance, "mQueryTextView");
		}
		return null;
	}

	/**
	 * The search view's text field: through the vendor's semGetAutoCompleteView where the platform
	 * has it, else from the platform's own private mSearchSrcTextView field; null if neither is there.
	 */
	public static AutoCompleteTextView getAutoCompleteView(final SearchView instance) {
		if (AvailabilityChecker.isMethodAvailable(className, "semGetAutoCompleteView", null)) {
			return (AutoCompleteTextView) VendorMembers.invoke(SearchView.class, instance, "semGetAutoCompleteView", null);
		}
		try {
			final Field field = SearchView.class.getDeclaredField("mSearchSrcTextView");
			field.setAccessible(true);
			return (AutoCompleteTextView) field.get(instance);
		} catch (final ReflectiveOperationException e) {
			return null;
		}
	}

}
