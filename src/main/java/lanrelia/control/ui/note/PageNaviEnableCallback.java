/*
 * On canvas reset, makes the navigation bar's page navigation buttons clickable again; nothing
 * happens when the presenter has no navigation bar.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.ResetListener;

final class PageNaviEnableCallback implements ResetListener
{
    final NoteActionBar presenter;
    
    PageNaviEnableCallback(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onReset() {
        if (this.presenter.navigationBar != null) {
            this.presenter.navigationBar.setPageNaviButtonClickable(true);
        }
    }
}
