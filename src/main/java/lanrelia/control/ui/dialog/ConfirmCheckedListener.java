/*
 * Passes a dialog button click to the owner's callback as confirm(), with no arguments. The
 * callback field must be non-null when the click arrives.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

final class ConfirmCheckedListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    ConfirmCheckedListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoteActionListener callback = this.owner.callback;
        this.owner.toggleToolsCheckBox.isChecked();
        callback.confirm();
    }
}
