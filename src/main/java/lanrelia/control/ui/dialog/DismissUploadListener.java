/*
 * Dismisses the owner's storageDialog on click. There is no null check, so the field must already
 * hold a dialog.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

final class DismissUploadListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    DismissUploadListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.storageDialog.dismiss();
    }
}
