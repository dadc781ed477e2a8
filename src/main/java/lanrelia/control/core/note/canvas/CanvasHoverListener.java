/*
 * Routes hover events on the canvas into the owner's touch helper, and redraws the screen when
 * hovering begins in stroke-remover mode.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.engine.SpenHoverListener;

final class CanvasHoverListener implements SpenHoverListener
{
    final CanvasHelper owner;


    @Override
    public final boolean onHover(View view, MotionEvent event)
    {
        if (owner.touchHelper != null)
        {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
            {
                if (owner.canvasMode == CanvasMode.CANVAS_MODE_STROKE_REMOVER)
                {
                    owner.updateScreen();
                }
            }
            owner.touchHelper.onTouch(view, event);
        }

        // Returns false whether or not the touch helper ran, so a hover is never reported as
        // consumed.
        return false;
    }


    CanvasHoverListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
