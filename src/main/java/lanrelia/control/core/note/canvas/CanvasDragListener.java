/*
 * Forwards view drag events to the owning CanvasHelper's drag listener and returns its answer;
 * with no listener set, every drag is reported as not handled.
 */
package lanrelia.control.core.note.canvas;

import android.view.DragEvent;
import android.view.View;

final class CanvasDragListener implements View.OnDragListener
{
    final CanvasHelper owner;


    @Override
    public final boolean onDrag(View view, DragEvent event)
    {
        return owner.dragListener != null && owner.dragListener.onDrag(event);
    }


    CanvasDragListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
