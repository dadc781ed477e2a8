/*
 * Runs on the UI thread after a note task is cancelled and refreshes the undo and redo state of
 * the action bar.
 */
package lanrelia.control.ui.note;

final class ChangedRunnable implements Runnable {
    final NoteListener owner;

    ChangedRunnable(NoteListener notelistener) {
        owner = notelistener;
    }

    @Override
    public final void run() {
        owner.owner.updateUndoRedoState();
    }
}
