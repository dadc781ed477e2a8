/*
 * Action callback that saves a changed page and then highlights the toolbar button matching the
 * canvas's last mode: DRAW for pen, TEXT for text. Any other mode leaves the selection as it is.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.ActionListener;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.view.note.actionbar.ToolBarMode;

final class ToolBarModeCallback implements ActionListener
{
    final NoteActionBar presenter;
    
    ToolBarModeCallback(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onAction() {
        if (this.presenter.note != null && this.presenter.note.isPageChanged()) {
            this.presenter.note.savePage();
        }
        // lastCanvasMode is read rather than canvasMode; toolBar and canvasHelper must be non-null
        // here.
        final CanvasMode currentMode = this.presenter.canvasHelper.lastCanvasMode;
        if (currentMode == CanvasMode.CANVAS_MODE_PEN) {
            this.presenter.toolBar.setSelectedToolbarButton(ToolBarMode.DRAW);
        }
        else if (currentMode == CanvasMode.CANVAS_MODE_TEXT) {
            this.presenter.toolBar.setSelectedToolbarButton(ToolBarMode.TEXT);
        }
    }
}
