/*
 * Handles the answer from a delete confirmation dialog for items shown in a LibraryFragment. It
 * logs an event under the single-delete or multi-delete screen name, then either hands the items
 * on for removal or closes the dialog.
 */
package lanrelia.control.ui.filemanager;

import com.samsung.android.spdfnote.R;

import java.util.ArrayList;

import lanrelia.analytics.SaLogger;
import lanrelia.control.ui.dialog.ConfirmCallback;

final class DeleteConfirmListener implements ConfirmCallback {
    final ArrayList items;
    final LibraryFragment owner;

    DeleteConfirmListener(LibraryFragment owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onConfirm(boolean isDeleteOk) {
        String startLogString;
        String deleteConfirmString;
        startLogString = this.owner.getString(R.string.screen_Dialogs_Delete);
        // The multi-delete screen and event strings are used when more than one item is listed;
        // with one or zero items, the single-delete strings are used.
        if (this.items.size() > 1) {
            startLogString = this.owner.getString(R.string.screen_Dialogs_MultiDelete);
        }
        if (isDeleteOk) {
            deleteConfirmString = this.owner.getString(R.string.event_Dialogs_Delete_Delete);
            SaLogger.setEventLog(startLogString, this.items.size() > 1 ? this.owner.getString(R.string.event_Dialogs_MultiDelete_Delete) : deleteConfirmString);
            // On confirm, the dialog is not dismissed here; removal goes through
            // LibraryFragment.startFileProcess.
            LibraryFragment.startFileProcess(this.owner, this.items);
            return;
        }
        deleteConfirmString = this.owner.getString(R.string.event_Dialogs_Delete_Cancel);
        SaLogger.setEventLog(startLogString, this.items.size() > 1 ? this.owner.getString(R.string.event_Dialogs_MultiDelete_Cancel) : deleteConfirmString);
        // On cancel the items are left as they are and only the dialog goes away.
        this.owner.deleteDialog.dismissDialog();
    }
}
