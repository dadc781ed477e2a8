package lanrelia.control.ui.note;

/**
 * Brings back a hidden toolbar in the mode it had before it was hidden.
 */
final class ShowToolBarRunnable implements Runnable
{
    final NoteActionBar presenter;
    
    ShowToolBarRunnable(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {
        // Does nothing if the toolbar is already shown, so repeated posts are harmless.
        if (this.presenter.toolBar != null && this.presenter.toolBar.isHidden()) {
            this.presenter.toolBar.setToolBarMode(this.presenter.toolBar.getCurrentToolBarMode());
        }
    }
}
