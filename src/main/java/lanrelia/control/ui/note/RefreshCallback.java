/*
 * Finish listener that rebuilds the presenter's panning bar through initPanningBar each time
 * onFinish is called.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.FinishListener;

final class RefreshCallback implements FinishListener
{
    final NoteActionBar presenter;
    
    RefreshCallback(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onFinish() {
        this.presenter.initPanningBar();
    }
}
