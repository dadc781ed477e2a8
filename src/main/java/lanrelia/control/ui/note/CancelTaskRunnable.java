/*
 * Runnable that cancels the activity's loading task, passing true to cancel, and does nothing when
 * no task is set.
 */
package lanrelia.control.ui.note;

final class CancelTaskRunnable implements Runnable {
    final FromOtherAppNoteActivity activity;

    CancelTaskRunnable(FromOtherAppNoteActivity fromOtherAppNoteActivity) {
        this.activity = fromOtherAppNoteActivity;
    }

    @Override
    public final void run() {
        if (this.activity.loadingTask != null) {
            this.activity.loadingTask.cancel(true);
        }
    }
}
