/*
 * When the restore dialog is cancelled, dismisses its AlertDialog and then calls the owner's
 * callback through onCancelled, so the caller learns the offer was dropped.
 */
package lanrelia.control.ui.filemanager;

import android.content.DialogInterface;

final class AutoSaveCancelListener implements DialogInterface.OnCancelListener {
    final AutoSaveRestoreDialog owner;

    AutoSaveCancelListener(final AutoSaveRestoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.owner.dialog.dismiss();
        this.owner.callback.onCancelled();
    }
}
