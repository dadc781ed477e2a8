/*
 * Feeds search view text to the library fragment. Each change stores the text in the activity's
 * searchQuery and runs the search again, and a submit runs it once more and then lowers the
 * keyboard. Both methods return true, which marks the event as handled.
 */
package lanrelia.control.ui.filemanager;

import android.widget.SearchView;

import com.samsung.android.compat.CountryCodeCompat;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final PdfLauncherActivity activity;

    SearchQueryListener(final PdfLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {
        this.activity.libraryFragment.search(query, this.activity.voiceButton, this.activity.clearButton);
        // With country ISO "US" the soft input is minimized rather than hidden.
        if ("US".equalsIgnoreCase(CountryCodeCompat.getCountryIso())) {
            activity.minimizeSoftInput();
        } else {
            this.activity.hideSearchKeyboard();
        }
        return true;
    }

    @Override
    public final boolean onQueryTextChange(final String newText) {
        this.activity.searchQuery = newText;
        this.activity.libraryFragment.search(newText, this.activity.voiceButton, this.activity.clearButton);
        return true;
    }

}
