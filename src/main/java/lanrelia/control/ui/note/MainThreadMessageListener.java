/*
 * Forwards progress callbacks to the action bar's onNoteReloaded so that they are always delivered
 * on the main thread.
 */
package lanrelia.control.ui.note;

import android.os.Looper;

import lanrelia.control.core.note.ProgressListener;

final class MainThreadMessageListener implements ProgressListener {

    final NoteActionBar note;

    MainThreadMessageListener(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onProgress(int type, String message) {
        // Off the main thread, the type and message are wrapped in a MainThreadMessageRunnable and
        // posted to the host's main handler; on it, they are delivered at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            note.host.getMainHandler().post(new MainThreadMessageRunnable(this, type, message));
        } else {
            note.onNoteReloaded(type, message);
        }
    }
}
