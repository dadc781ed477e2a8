/*
 * Passes canvas touch events to the owner's hover helper after updating the tool type. The tooltip
 * is turned off unless the stroke remover or the color picker is active. Without a hover helper
 * the event is not consumed.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.engine.SpenTouchListener;

final class TouchHandler implements SpenTouchListener {
    final CanvasHelper owner;

    TouchHandler(CanvasHelper o) { this.owner = o; }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (owner.hoverHelper != null) {
            CanvasHelper.updateToolType(owner, event);
            if (!owner.canvasMode.equals(CanvasMode.CANVAS_MODE_STROKE_REMOVER) && !owner.isColorPickerActive()) {
                owner.setToolTipEnabled(false);
            }
            return owner.hoverHelper.onHover(event);
        }
        return false;
    }
}
