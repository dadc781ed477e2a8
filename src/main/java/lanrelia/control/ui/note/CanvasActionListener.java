/*
 * Forwards each data event from the canvas, made of a text, its type and a target object,
 * unchanged to NoteCanvasController.openLink.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.DataListener;

final class CanvasActionListener implements DataListener
{
    final NoteCanvasController canvas;

    CanvasActionListener ( NoteCanvasController noteCanvasController )
    {
        canvas = noteCanvasController;
    }

    @Override
    public final void onData ( String text, int type, Object target )
    {
        NoteCanvasController.openLink ( canvas, text, type, target );
    }
}
