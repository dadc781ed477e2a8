/*
 * Cancels the note activity's loading task when the dialog is cancelled, leaving a null task
 * alone.
 */
package lanrelia.control.ui.note;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class CancelListener implements DialogInterface.OnCancelListener {
    final FromOtherAppNoteActivity activity;
    CancelListener(FromOtherAppNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Both branches call cancel(false), so a running doInBackground is not interrupted and
        // stops only where it checks isCancelled. A task that is not running is cancelled only if
        // it has not been cancelled already.
        if(activity.loadingTask != null) {
            if(activity.loadingTask.getStatus() != AsyncTask.Status.RUNNING) {
                if(!activity.loadingTask.isCancelled()) {
                    activity.loadingTask.cancel(false);
                }
            }
            else
                activity.loadingTask.cancel(false);
        }
    }
}
