/*
 * Runnable that calls the presenter's initPanningBar, so the panning bar can be rebuilt from a
 * posted task.
 */
package lanrelia.control.ui.note;

final class RefreshRunnable implements Runnable
{
    final NoteActionBar presenter;
    
    RefreshRunnable(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {
        this.presenter.initPanningBar();
    }
}
