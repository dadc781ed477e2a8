package lanrelia.control.ui.note;

/**
 * Re-selects the current mode button of a shown toolbar after its layout was rebuilt.
 */
final class ShowToolBarRunnable implements Runnable
{
    final NoteActionBar presenter;
    
    ShowToolBarRunnable(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {
        if (this.presenter.toolBar != null && this.presenter.toolBar.isToolbarShown()) {
            this.presenter.toolBar.setSelectedToolbarButton(this.presenter.toolBar.getCurrentToolBarMode());
        }
    }
}
