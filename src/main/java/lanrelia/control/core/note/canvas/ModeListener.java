/*
 * Callback reporting a switch to a new CanvasMode value.
 */
package lanrelia.control.core.note.canvas;

public interface ModeListener {
    void onModeChanged(CanvasMode m);
}
