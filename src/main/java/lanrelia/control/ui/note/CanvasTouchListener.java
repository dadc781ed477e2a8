/*
 * Routes touches on the note canvas through handlers in a fixed order: toolbar overlap, the
 * single-touch end effect and text-mode menu suppression, then selection, top-edge swipe and the
 * menu controller. Only when none of those last three takes the event does it feed two-finger
 * events to the scale detector and report the touch as unhandled. While the note has saveRequired
 * set, every touch is reported as handled and nothing else runs.
 */
package lanrelia.control.ui.note;

import android.view.MotionEvent;
import android.view.View;

import lanrelia.a.log.Logger;
import lanrelia.control.core.note.canvas.CanvasMode;
import lanrelia.control.core.note.canvas.ViewTouchListener;

final class CanvasTouchListener implements ViewTouchListener
{
    final NoteCanvasController canvas;

    CanvasTouchListener ( NoteCanvasController noteCanvasController )
    {
        canvas = noteCanvasController;
    }

    @Override
    public final boolean onViewTouch ( View view, MotionEvent motionEvent )
    {
        // True consumes the event; only the fall-through at the end of the chain clears it.
        boolean handled = true;
        if ( !canvas.note.saveRequired )
        {
            Logger.logInfoDev ( "NoteCanvas", "getSumSize is " + motionEvent.getTouchMinor ( ) );
            NoteCanvasController.handleToolbarOverlap ( canvas, motionEvent, view );
            // Single-touch handling needs fewer than two pointers and either pen-only mode with
            // a finger or view mode.
            if ( ( canvas.canvas.penOnlyEnabled && motionEvent.getToolType ( 0 ) == MotionEvent.TOOL_TYPE_FINGER || canvas.canvas.canvasMode == CanvasMode.CANVAS_MODE_VIEW ) && motionEvent.getPointerCount ( ) < 2 )
                NoteCanvasController.handleEndEffectTouch ( canvas, motionEvent );
            // An ACTION_DOWN event in text mode with the control hidden suppresses the context menu.
            if ( motionEvent.getAction ( ) == MotionEvent.ACTION_DOWN && canvas.canvas != null && canvas.canvas.canvasMode == CanvasMode.CANVAS_MODE_TEXT && canvas.canvas.getControl ( ) != null && !canvas.canvas.getControl ( ).isShown ( ) )
                canvas.menuController.insertRequested = true;
            // Each of the three checks below stops the chain when it returns true, and the event
            // is then reported as handled.
            if ( NoteCanvasController.handleSelectionTouch ( canvas, motionEvent ) )
                Logger.logDebug ( "NoteCanvas", "Can't pen write. CanvasOptionCloseListener == true" );
            else if ( !NoteCanvasController.handleTopEdgeSwipe ( canvas, motionEvent ) )
            {
                if ( !canvas.menuController.onTouch ( view, motionEvent ) )
                {
                    // Pinch scaling is fed only for exactly two pointers whose surface-view
                    // tool-type actions for arguments 5 and 1 are both non-zero.
                    if ( motionEvent.getPointerCount ( ) == 2 && canvas.canvas.surfaceView.getToolTypeAction ( 5 ) != 0 && canvas.canvas.surfaceView.getToolTypeAction ( 1 ) != 0 )
                        canvas.menuController.scaleDetector.onTouchEvent ( motionEvent );
                    handled = false;
                }
            }
            else
                Logger.logDebug ( "NoteCanvas", "notibar drag down is enabled" );
        }
        return handled;
    }
}
