/*
 * Runs on the UI thread after a note task finishes and refreshes the undo and redo state of the
 * action bar.
 */
package lanrelia.control.ui.note;

final class FinishedRunnable implements Runnable {
    final NoteListener owner;

    FinishedRunnable(NoteListener notelistener) {
        owner = notelistener;
    }

    @Override
    public final void run() {
        owner.owner.updateUndoRedoState();
    }
}
