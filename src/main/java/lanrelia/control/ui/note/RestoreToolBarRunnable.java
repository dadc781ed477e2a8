package lanrelia.control.ui.note;

/**
 * Re-shows a hidden toolbar in its last mode. A visible toolbar is left untouched.
 */
final class RestoreToolBarRunnable implements Runnable
{
    final NoteActionBar presenter;
    
    RestoreToolBarRunnable(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {
        if (this.presenter.toolBar != null && this.presenter.toolBar.isHidden()) {
            this.presenter.toolBar.setToolBarMode(this.presenter.toolBar.getCurrentToolBarMode());
        }
    }
}
