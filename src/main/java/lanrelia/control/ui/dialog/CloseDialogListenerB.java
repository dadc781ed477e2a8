/*
 * Dismisses the owner's deletePageDialog on click. There is no null check, so the field must be
 * set before any click.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

final class CloseDialogListenerB implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    CloseDialogListenerB(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.deletePageDialog.dismiss();
    }
}
