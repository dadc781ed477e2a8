package com.samsung.android.compat.core;

import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.samsung.android.compat.core.cache.AvailabilityChecker;

/**
 * Reads the mQueryTextView field of SearchView when the platform exposes it.
 */
public final class SearchViewCompat {

	private static final String className = SearchView.class.getName();

	public static AutoCompleteTextView getQueryTextView(final SearchView instance) {

		// getField finds only public fields. Callers get null when mQueryTextView is not one of
		// them.
		if (AvailabilityChecker.isFieldAvailable(className, "mQueryTextView")) {
			return instance.mQueryTextView;
		}
		return null;
	}

}
