/*
 * Passes hover events to NoteCanvasController.preparePasteMenu only in desktop mode and when the
 * note's tool type is 1; it returns false, leaving the hover to other handlers.
 */
package lanrelia.control.ui.note;

import android.view.MotionEvent;

import lanrelia.a.resources.Common;
import lanrelia.control.core.note.canvas.HoverListener;

final class TouchEventListener implements HoverListener
{
    final NoteCanvasController canvas;

    TouchEventListener ( NoteCanvasController noteCanvasController )
    {
        canvas = noteCanvasController;
    }

    @Override
    public final boolean onHover ( MotionEvent motionEvent )
    {
        if ( motionEvent != null && Common.isDesktopModeEnabled ( NoteCanvasController.getAppContext ( ) ) && canvas.note.asPdfBase ( ).toolType == 1 )
            NoteCanvasController.preparePasteMenu ( canvas, motionEvent );
        return false;
    }
}
