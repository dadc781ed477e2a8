/*
 * Dismisses the owner's textViewDialog on a dialog button click. The null check makes the click do
 * nothing when that field is unset.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    CloseDialogListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.textViewDialog != null) {
            owner.textViewDialog.dismiss();
        }
    }
}
