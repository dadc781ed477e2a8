/*
 * Handles the search bar's voice and clear buttons, matched by identity against the activity's
 * fields. Voice logs an event and starts voice input. Clear logs an event, empties the query and
 * puts focus and the keyboard back on the search field. Any other view is ignored.
 */
package lanrelia.control.ui.filemanager;

import android.view.View;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class SearchActionClickListener implements View.OnClickListener {
    final PdfLauncherActivity activity;

    SearchActionClickListener(final PdfLauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (view == this.activity.voiceButton) {
            SaLogger.setEventLog(activity.getResources().getString(R.string.screen_Search),
                    activity.getResources().getString(R.string.event_Search_VoiceSearch));
            // Transient audio focus is requested before voice input starts, and the keyboard is
            // hidden after.
            this.activity.requestAudioFocus();
            this.activity.startVoiceInput();
            this.activity.hideSearchKeyboard();
        } else if (view == this.activity.clearButton) {
            SaLogger.setEventLog(activity.getResources().getString(R.string.screen_Search),
                    activity.getResources().getString(R.string.event_SearchResult_ClearSearch));
            // Clearing before refocusing leaves the user on an empty field, ready to type.
            this.activity.clearSearchQuery();
            this.activity.focusSearchAndShowKeyboard();
        }
    }
}
