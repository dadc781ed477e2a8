/*
 * Handles Save in the close prompt. If the note's file exists, it asks the callback to save in
 * SAVE_VIEW_MODE into the note's parent directory under the current file name. Otherwise it calls
 * reset(). The save event is logged after either branch.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;
import lanrelia.control.core.note.NoteSaveMode;

final class SaveDialogOkListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    SaveDialogOkListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The order differs by branch: the save request comes before the dismissal, while reset()
        // runs after it.
        if (this.owner.note.getNoteFile().exists()) {
            this.owner.callback.saveWithMode(NoteSaveMode.SAVE_VIEW_MODE, this.owner.note.getParentDirPath(), this.owner.note.getNoteFile().getName());
            this.owner.closeQueryDialog.dismiss();
        } else {
            this.owner.closeQueryDialog.dismiss();
            this.owner.callback.reset();
        }
        SaLogger.setEventLog(this.owner.context.getResources().getString(R.string.screen_Annotation_Dialog_CheckDiscard), this.owner.context.getResources().getString(R.string.event_Annotation_Dialogs_CheckDiscard_Save));
    }
}
