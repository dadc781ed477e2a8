/*
 * Callback receiving MotionEvents, with no return value.
 */
package lanrelia.control.core.note.canvas;

import android.view.MotionEvent;

public interface MotionListener {
    void onMotion(MotionEvent ev);
}
