/*
 * Handles the rename button of DuplicateFileDialog by logging the choice and resolving with option
 * 1.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class DuplicateRenameListener implements DialogInterface.OnClickListener {
    final DuplicateFileDialog dialog;

    DuplicateRenameListener(DuplicateFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SaLogger.setEventLog(this.dialog.context.getString(R.string.screen_Dialogs_DuplicateFile),
                this.dialog.context.getString(R.string.event_Dialogs_DuplicateFile_Rename));
        this.dialog.callback.onResolve(1);
        // Dropping the reference releases the caller's callback once the choice has been
        // delivered.
        this.dialog.callback = null;
    }
}
