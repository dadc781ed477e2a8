/*
 * Hides the save-name keyboard if an active input method manager exists, then sends message 7003
 * with a null object to the owner's handler, if one is set.
 */
package lanrelia.control.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

final class ClearFileNameListener implements DialogInterface.OnClickListener {

    final NoteDialogManager owner;

    ClearFileNameListener(NoteDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.inputMethodManager != null && owner.inputMethodManager.isActive())
            owner.inputMethodManager.hideSoftInputFromWindow(owner.saveNameEditText.getWindowToken(), 0);
        if (owner.handler != null) {
            Message message = owner.handler.obtainMessage();
            // SaveFileNameListener sends the same code with "name.pdf" as its object, so here the
            // null object is what carries no name.
            message.obj = null;
            message.what = 7003;
            owner.handler.sendMessage(message);
        }
    }
}
