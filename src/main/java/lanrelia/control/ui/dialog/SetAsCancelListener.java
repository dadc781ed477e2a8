package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

/**
 * Cancel of the "Set as" dialog: the tool tip choice is kept, nothing is set.
 */
final class SetAsCancelListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    SetAsCancelListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.callback.setKeepOriginal(this.owner.setAsCheckBox.isChecked());
    }
}
