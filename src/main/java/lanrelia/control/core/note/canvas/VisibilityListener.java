/*
 * Callback pair reporting an enabled-state change and a reset.
 */
package lanrelia.control.core.note.canvas;

public interface VisibilityListener {
    void onEnabledChanged(boolean enabled);
    void onReset();
}
