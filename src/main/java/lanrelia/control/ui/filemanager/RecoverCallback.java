/*
 * Finishes opening after the restore dialog: it sets FORCE_RECOVER to the user's choice on the
 * prepared intent and starts the note activity for result with request code 1. Cancelling starts
 * nothing.
 */
package lanrelia.control.ui.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

final class RecoverCallback implements AutoSaveRestoreCallback {
    final Intent intent;
    final OpenPdfTask task;

    RecoverCallback(OpenPdfTask openPdfTask, Intent intent) {
        this.task = openPdfTask;
        this.intent = intent;
    }

    @Override
    public final void onRestore(Context context, boolean restore) {
        this.intent.putExtra("FORCE_RECOVER", restore);
        ((Activity) this.task.context).startActivityForResult(this.intent, 1);
    }

    @Override
    public final void onCancelled() {
    }
}
