/*
 * On a dialog click, hides the soft keyboard for saveNameEditText, using that field's window
 * token.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;

final class FileNameConfirmListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    FileNameConfirmListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both checks guard the hide call: the manager may be null, and an inactive manager has no
        // keyboard to hide.
        if (owner.inputMethodManager != null && owner.inputMethodManager.isActive()) {
            owner.inputMethodManager.hideSoftInputFromWindow(owner.saveNameEditText.getWindowToken(), 0);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(owner.saveNameEditText.getText().toString().trim());
        sb.append(".pdf");
    }
}
