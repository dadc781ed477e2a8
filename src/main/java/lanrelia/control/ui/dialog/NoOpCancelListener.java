/*
 * Ignores every dialog button click; it keeps the owner reference but never reads it.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    NoOpCancelListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
