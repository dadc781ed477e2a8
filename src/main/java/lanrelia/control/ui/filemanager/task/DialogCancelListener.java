/*
 * Negative-button listener for the delete progress dialog. It calls cancel(true), so the task ends
 * through onCancelled instead of onPostExecute.
 */
package lanrelia.control.ui.filemanager.task;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final RemoveSpdfAsyncTask task;

    DialogCancelListener(RemoveSpdfAsyncTask removeSpdfAsyncTask) {
        this.task = removeSpdfAsyncTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.task.cancel(true);
    }
}
