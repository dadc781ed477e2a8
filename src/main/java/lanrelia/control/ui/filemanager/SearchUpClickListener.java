/*
 * Leaves search when the up button is pressed. It sets the library fragment's view state to 1,
 * logs the event, then asks the activity to return to normal mode.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class SearchUpClickListener implements View.OnClickListener {
    final PdfLauncherActivity activity;

    SearchUpClickListener(final PdfLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.libraryFragment.setViewState(1);
        SaLogger.setEventLog(this.activity.getResources().getString(R.string.screen_Search),
                this.activity.getResources().getString(R.string.event_Search_UpButton));
        this.activity.showNormalMode();
    }
}
