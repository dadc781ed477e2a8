/*
 * Declares one no-argument callback, onReset, for reset notifications.
 */
package lanrelia.control.core.note.canvas;

public interface ResetListener {
    void onReset();
}
