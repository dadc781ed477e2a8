/*
 * Forwards touches from the panning bar to the note canvas surface view, with every event taken in
 * screen coordinates. On a down event it saves the surface view's current action for the pointer's
 * tool type in the bar, then switches that tool to action 1. The saved action is put back when the
 * gesture ends, when a second pointer appears, or when the event is cancelled. A saved value of -1
 * means nothing is saved, which makes save and restore pair up across events. The note model's
 * selectionActive flag is also updated from the pointer id.
 */
package lanrelia.control.ui.note.actionbar;

import android.view.MotionEvent;
import android.view.View;
import lanrelia.a.log.Logger;
import lanrelia.control.core.note.canvas.CanvasMode;

final class PanningTouchListener implements View.OnTouchListener {
    final PanningBarView bar;

    PanningTouchListener(PanningBarView bar) {
        this.bar = bar;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Without a note model nothing is forwarded, but the event is still consumed.
        if (!(this.bar.noteModel == null)) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // The surface view is fetched from the editor context the first time it is needed and
            // then cached on the bar.
            if (this.bar.spenSurfaceView == null) {
                this.bar.spenSurfaceView = this.bar.editorContext.getNoteCanvas().surfaceView;
            }
            // Only the first pointer's tool type is used. Values 1, 2 and 3 are MotionEvent's
            // finger, stylus and mouse tool types.
            int toolType = event.getToolType(0);
            Logger.logInfo("PanningBarView", "onTouch action %d, toolType %d, x %f, y %f", action, toolType, event.getX(), event.getY());
            // The pointer index comes from the action's index bits. selectionActive is set while
            // pointer 1 is down, and cleared by pointer 0 or when pointer 1 goes up or is
            // cancelled.
            int pointerId = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            if ((pointerId == 0 || ((pointerId == 1 && action == MotionEvent.ACTION_UP)) || (pointerId == 1 && MotionEvent.ACTION_CANCEL == action))) {
                this.bar.noteModel.selectionActive = false;
            } else if (pointerId == 1) {
                this.bar.noteModel.selectionActive = true;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.bar.noteModel.closeControl();
                    // A tool's action is saved only while its slot is -1. A repeated down
                    // therefore cannot overwrite the original action with the temporary value 1.
                    if (toolType == 1 && this.bar.savedFingerAction == -1) {
                        this.bar.savedFingerAction = this.bar.spenSurfaceView.getToolTypeAction(1);
                        // Double-tap zoom is allowed only while the action bar's pin page button
                        // is checked.
                        this.bar.spenSurfaceView.setDoubleTapZoomable(this.bar.editorContext.getNoteActionBar().pinPageButton.isChecked());
                        this.bar.spenSurfaceView.setToolTypeAction(1, 1);
                    } else if (toolType == 2 && this.bar.savedStylusAction == -1) {
                        this.bar.savedStylusAction = this.bar.spenSurfaceView.getToolTypeAction(2);
                        this.bar.spenSurfaceView.setToolTypeAction(2, 1);
                    } else if (toolType == 3 && this.bar.savedMouseAction == -1) {
                        this.bar.savedMouseAction = this.bar.spenSurfaceView.getToolTypeAction(3);
                        this.bar.spenSurfaceView.setToolTypeAction(3, 1);
                    }
                    // In text canvas mode a saved finger action of 5 is replaced, so 7 is what
                    // gets restored later.
                    if (this.bar.savedFingerAction == 5) {
                        if (this.bar.noteModel.canvasMode == CanvasMode.CANVAS_MODE_TEXT) {
                            this.bar.savedFingerAction = 7;
                        }
                    }
                    break;
            }
            // The event is moved to raw screen coordinates before dispatch. For example, a touch
            // at x 10 in a bar that starts at screen x 300 reaches the surface view at x 310.
            event.setLocation(event.getRawX(), event.getRawY());
            this.bar.spenSurfaceView.dispatchTouchEvent(event);
            // Restoring writes the saved action back and resets the slot to -1, so the next down
            // saves afresh. Only the first pointer's tool type is restored.
            if (event.getPointerCount() > 1 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
                if (toolType == 1 && this.bar.savedFingerAction != -1) {
                    this.bar.spenSurfaceView.setToolTypeAction(1, this.bar.savedFingerAction);
                    this.bar.savedFingerAction = -1;
                } else if (toolType == 2 && this.bar.savedStylusAction != -1) {
                    this.bar.spenSurfaceView.setToolTypeAction(2, this.bar.savedStylusAction);
                    this.bar.savedStylusAction = -1;
                } else if (toolType == 3 && this.bar.savedMouseAction != -1) {
                    this.bar.spenSurfaceView.setToolTypeAction(3, this.bar.savedMouseAction);
                    this.bar.savedMouseAction = -1;
                }
            }
        }

        // Every event is consumed, including those ignored when there is no note model.
        return true;
    }
}
