/*
 * Logs the discard analytics event, then tells the callback not to save on exit. Nothing is
 * dismissed or finished here, so whatever happens next is up to the callback and the dialog.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class DiscardDialogListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    DiscardDialogListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SaLogger.setEventLog(this.owner.context.getResources().getString(R.string.screen_Annotation_Dialog_CheckDiscard), this.owner.context.getResources().getString(R.string.event_Annotation_Dialogs_CheckDiscard_Discard));
        this.owner.callback.setSaveOnExit(false);
    }
}
