/*
 * Handles discard-and-exit. It logs the discard analytics event and writes a log line, then
 * destroys the note only if it has no pages. Last, it finishes the hosting activity; the owner's
 * context must be an Activity or the cast throws ClassCastException.
 */
package lanrelia.control.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.a.log.Logger;

final class DiscardAndFinishListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    DiscardAndFinishListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SaLogger.setEventLog(this.owner.context.getResources().getString(R.string.screen_Annotation_Dialog_CheckDiscard), this.owner.context.getResources().getString(R.string.event_Annotation_Dialogs_CheckDiscard_Discard));
        Logger.logError("NoteConfirmDialog", "DISCARD_DIALOG finish()");
        // A null note, or one with pages, is left untouched before the activity finishes.
        if (this.owner.note != null && this.owner.note.getPageCount() <= 0) {
            this.owner.note.destroy();
        }
        ((Activity) this.owner.context).finish();
    }
}
