package lanrelia.control.ui.note;

/**
 * Same effect as HideToolBarRunnable: hides the toolbar and keeps its current mode.
 */
final class HideToolBarAltRunnable implements Runnable
{
    final NoteActionBar presenter;
    
    HideToolBarAltRunnable(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {
        if (this.presenter.toolBar != null) {
            this.presenter.toolBar.hideToolBar(this.presenter.toolBar.getCurrentToolBarMode());
        }
    }
}
