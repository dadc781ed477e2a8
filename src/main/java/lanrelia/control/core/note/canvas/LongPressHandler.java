/*
 * Passes a long press on the canvas to the owning CanvasHelper's motion listener, and does nothing
 * when no listener is set.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;

import com.samsung.android.sdk.pen.engine.SpenLongPressListener;

final class LongPressHandler implements SpenLongPressListener {
    final CanvasHelper owner;

    LongPressHandler(CanvasHelper o) { this.owner = o; }

    @Override
    public final void onLongPressed(MotionEvent event) {
        if (owner.motionListener != null) {
            owner.motionListener.onMotion(event);
        }
    }
}
