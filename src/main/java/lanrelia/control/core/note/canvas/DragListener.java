/*
 * Callback receiving a DragEvent and returning a boolean result for it.
 */
package lanrelia.control.core.note.canvas;

import android.view.DragEvent;

public interface DragListener {
    boolean onDrag(DragEvent ev);
}
