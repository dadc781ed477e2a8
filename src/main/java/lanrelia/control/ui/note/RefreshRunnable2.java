/*
 * Rebuilds the action bar's views by calling initView when run.
 */
package lanrelia.control.ui.note;

final class RefreshRunnable2 implements Runnable {

    final NoteActionBar note;

    RefreshRunnable2(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void run() {
        note.initView();
    }
}
