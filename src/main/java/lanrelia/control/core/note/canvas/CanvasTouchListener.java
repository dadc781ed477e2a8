/*
 * Hands canvas touches to the owner's view touch listener, after refreshing the owner's tool type
 * from the event, and cancels the running stroke when a finger gesture is cancelled.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.engine.SpenTouchListener;

final class CanvasTouchListener implements SpenTouchListener
{
    final CanvasHelper owner;


    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean canvasTouched = false;

        // Without a view touch listener, the tool type is not updated and the touch is reported as
        // unconsumed.
        if (owner.viewTouchListener != null)
        {
            CanvasHelper.updateToolType(owner, event);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_CANCEL:
                    // Only pointer 0's tool type is checked.
                    if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)
                    {
                        owner.cancelStroke();
                    }
                    break;
            }
            canvasTouched = owner.viewTouchListener.onViewTouch(view, event);
        }

        return canvasTouched;
    }


    CanvasTouchListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
