/*
 * Turns task start, cancel and finish callbacks into runnables passed to runOnUiThread, so each
 * undo and redo refresh runs on the UI thread whichever thread reports the event.
 */
package lanrelia.control.ui.note;

final class NoteListener implements lanrelia.control.core.note.TaskListener {
    final NoteActionBar owner;

    NoteListener(NoteActionBar notemode) {
        owner = notemode;
    }

    @Override
    public final void onStart() {
        owner.getActivity().runOnUiThread(new ReadyRunnable(this));
    }

    @Override
    public final void onCancel() {
        owner.getActivity().runOnUiThread(new ChangedRunnable(this));
    }

    @Override
    public final void onFinish() {
        owner.getActivity().runOnUiThread(new FinishedRunnable(this));
    }
}
