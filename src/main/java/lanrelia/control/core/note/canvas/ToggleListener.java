/*
 * Callback carrying a single boolean focus value for a toggle.
 */
package lanrelia.control.core.note.canvas;

public interface ToggleListener {
    void onToggle(boolean focus);
}
