/*
 * Touch callback with a view and a MotionEvent, returning a boolean result.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;
import android.view.View;

public interface ViewTouchListener {
    boolean onViewTouch(View v, MotionEvent ev);
}
