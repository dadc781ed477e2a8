/*
 * Handles the discard choice of a save prompt. It sets the callback's save-on-exit flag to false
 * and then logs the discard analytics event. Nothing is dismissed here.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

import com.samsung.android.spdfnote.R;

import lanrelia.analytics.SaLogger;

final class SaveDiscardDiscardListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    SaveDiscardDiscardListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.callback.setSaveOnExit(false);
        SaLogger.setEventLog(this.owner.context.getResources().getString(R.string.screen_Annotation_Dialog_CheckDiscard), this.owner.context.getResources().getString(R.string.event_Annotation_Dialogs_CheckDiscard_Discard));
    }
}
