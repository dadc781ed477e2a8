/*
 * Restarts the activity's init task; ResultCallback posts it after a document has been opened with
 * a password.
 */
package lanrelia.control.ui.note;

final class ReloadRunnable implements Runnable {
    final ResultCallback callback;

    ReloadRunnable(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.startInitTask();
    }
}
