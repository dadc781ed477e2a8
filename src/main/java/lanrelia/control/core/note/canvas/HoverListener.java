/*
 * Callback for hover MotionEvents that returns a boolean result.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;

public interface HoverListener {
    boolean onHover(MotionEvent ev);
}
