/*
 * Passes every motion event from the canvas to NoteCanvasController.preparePasteMenu without
 * filtering, unlike TouchEventListener.
 */
package lanrelia.control.ui.note;

import android.view.MotionEvent;

import lanrelia.control.core.note.canvas.MotionListener;

final class MotionEventListener implements MotionListener
{
    final NoteCanvasController canvas;

    MotionEventListener ( NoteCanvasController noteCanvasController )
    {
        canvas = noteCanvasController;
    }

    @Override
    public final void onMotion ( MotionEvent motionEvent )
    {
        NoteCanvasController.preparePasteMenu ( canvas, motionEvent );
    }
}
