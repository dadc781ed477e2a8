/*
 * Logs the cancel event for SortByDialog.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class SortByCancelListener implements DialogInterface.OnClickListener {
    final SortByDialog dialog;

    SortByCancelListener(SortByDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing is saved or applied here, and sortType and orderType keep whatever the click
        // listener last set.
        SaLogger.setEventLog(this.dialog.getString(R.string.screen_Dialogs_SortBy),
            this.dialog.getString(R.string.event_Dialogs_SortBy_Cancel));
    }
}
