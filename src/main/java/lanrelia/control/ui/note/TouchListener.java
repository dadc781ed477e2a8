/*
 * Touch listener, active only in view mode with all controls hidden, that coordinates the
 * presenter's handler message 1000 with toolbar touchability. A press cancels the pending message
 * and makes the toolbar untouchable. Lifting the finger restores touch and calls scheduleAutoHide
 * when no message 1000 is pending.
 */
package lanrelia.control.ui.note;

import android.view.MotionEvent;
import android.view.View;

import lanrelia.control.core.note.canvas.CanvasMode;

final class TouchListener implements View.OnTouchListener
{
    final NoteActionBar presenter;
    
    TouchListener(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // canvasHelper must be non-null; other actions, such as cancel, are not handled.
        if (this.presenter.canvasHelper.canvasMode == CanvasMode.CANVAS_MODE_VIEW && this.presenter.allControlsHidden) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP: {
                    if (this.presenter.toolBar != null) {
                        this.presenter.toolBar.setTouchable(true);
                    }
                    if (this.presenter.uiHandler != null && !this.presenter.uiHandler.hasMessages(1000)) {
                        this.presenter.scheduleAutoHide();
                        break;
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE: {
                    // While the view reports itself pressed, down and move keep message 1000
                    // cleared and the toolbar untouchable; an unpressed view calls
                    // scheduleAutoHide instead.
                    if (view.isPressed()) {
                        if (this.presenter.uiHandler != null && this.presenter.uiHandler.hasMessages(1000)) {
                            this.presenter.uiHandler.removeMessages(1000);
                        }
                        if (this.presenter.toolBar != null) {
                            this.presenter.toolBar.setTouchable(false);
                            break;
                        }
                        break;
                    }
                    else {
                        if (this.presenter.uiHandler != null && !this.presenter.uiHandler.hasMessages(1000)) {
                            this.presenter.scheduleAutoHide();
                            break;
                        }
                        break;
                    }
                }
            }
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
}
