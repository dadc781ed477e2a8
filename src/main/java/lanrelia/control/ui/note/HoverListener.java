/*
 * Hover listener that, in view mode with all controls hidden, arms or cancels the presenter's
 * handler message 1000. Hover exit calls scheduleAutoHide when no such message is pending, and
 * hover move removes a pending one.
 */
package lanrelia.control.ui.note;

import android.view.MotionEvent;
import android.view.View;

import lanrelia.control.core.note.canvas.CanvasMode;

final class HoverListener implements View.OnHoverListener
{
    final NoteActionBar presenter;
    
    HoverListener(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final boolean onHover(final View view, final MotionEvent motionEvent) {
        // All four conditions must hold; otherwise hover events are ignored.
        if (this.presenter.note != null && this.presenter.uiHandler != null && this.presenter.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW && this.presenter.allControlsHidden) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_HOVER_EXIT: {
                    if (this.presenter.uiHandler != null && !this.presenter.uiHandler.hasMessages(1000)) {
                        this.presenter.scheduleAutoHide();
                        break;
                    }
                    break;
                }
                case MotionEvent.ACTION_HOVER_MOVE: {
                    if (this.presenter.uiHandler != null && this.presenter.uiHandler.hasMessages(1000)) {
                        this.presenter.uiHandler.removeMessages(1000);
                        break;
                    }
                    break;
                }
            }
        }
        // Returning false on every path leaves the hover event to the view's other handling.
        return false;
    }
}
