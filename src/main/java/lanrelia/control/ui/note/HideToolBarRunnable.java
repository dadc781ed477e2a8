package lanrelia.control.ui.note;

/**
 * Shows the setting view of the toolbar's current mode again.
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
            this.presenter.toolBar.handleModeSelection(this.presenter.toolBar.getCurrentToolBarMode());
        }
    }
}
