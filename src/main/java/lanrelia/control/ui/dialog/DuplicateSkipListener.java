/*
 * Handles the skip button of DuplicateFileDialog by logging the choice, dismissing the dialog and
 * clearing the callback without calling it.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class DuplicateSkipListener implements DialogInterface.OnClickListener {
    final DuplicateFileDialog dialog;

    DuplicateSkipListener(DuplicateFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SaLogger.setEventLog(this.dialog.context.getString(R.string.screen_Dialogs_DuplicateFile),
                this.dialog.context.getString(R.string.event_Dialogs_DuplicateFile_Skip));
        if (this.dialog.dialog != null) {
            this.dialog.dialog.dismiss();
        }

        // onResolve is never called on this path, so a skip leaves the caller with no result.
        this.dialog.callback = null;
    }
}
