/*
 * Touch callback taking a view and a MotionEvent, returning a boolean result.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    boolean onTouch(View v, MotionEvent ev);
}
