/*
 * Passes the setAsCheckBox state to the callback as setKeepOriginal and then calls close().
 * Because of this order, the callback already has the choice when it is asked to close.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

final class ConfirmSaveListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    ConfirmSaveListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.callback.setKeepOriginal(this.owner.setAsCheckBox.isChecked());
        this.owner.callback.close();
    }
}
