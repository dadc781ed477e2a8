package lanrelia.control.ui.note;

/**
 * Hides the toolbar and keeps its current mode, so it can be restored later.
 */
final class HideToolBarRunnable implements Runnable
{
    final NoteActionBar presenter;
    
    HideToolBarRunnable(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {
        if (this.presenter.toolBar != null) {
            this.presenter.toolBar.hideToolBar(this.presenter.toolBar.getCurrentToolBarMode());
        }
    }
}
