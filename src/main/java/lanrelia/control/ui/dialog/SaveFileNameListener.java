/*
 * Confirms the typed save name. It hides the keyboard if the input method is active, then sends
 * message 7003 to the owner's handler with the trimmed text plus ".pdf" as its object.
 * MainApp.setSaveRequested(true) is called whether or not a handler exists.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

import lanrelia.control.MainApp;

final class SaveFileNameListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    SaveFileNameListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.inputMethodManager != null && owner.inputMethodManager.isActive())
            owner.inputMethodManager.hideSoftInputFromWindow(owner.saveNameEditText.getWindowToken(), 0);
        if (owner.handler != null) {
            Message message = owner.handler.obtainMessage();
            // For example, "  Report " becomes "Report.pdf"; the handler receives only the file
            // name, with no directory.
            message.obj = owner.saveNameEditText.getText().toString().trim() + ".pdf";
            message.what = 7003;
            owner.handler.sendMessage(message);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(owner.saveNameEditText.getText().toString().trim());
            sb.append(".pdf");
        }
        MainApp.setSaveRequested(true);
    }
}
