/*
 * Runs on the UI thread when a note task starts and refreshes the undo and redo state of the
 * action bar.
 */
package lanrelia.control.ui.note;

final class ReadyRunnable implements Runnable {
    final NoteListener owner;

    ReadyRunnable(NoteListener notelistener) {
        owner = notelistener;
    }

    @Override
    public final void run() {
        owner.owner.updateUndoRedoState();
    }
}
