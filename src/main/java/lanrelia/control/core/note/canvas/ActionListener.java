/*
 * Declares one no-argument callback, onAction, for action notifications.
 */
package lanrelia.control.core.note.canvas;

public interface ActionListener {
    void onAction();
}
