/*
 * Receives a view's visibility value and a boolean context-menu flag.
 */
package lanrelia.control.core.note.canvas;

public interface SettingViewInterface {
    void onVisibilityChanged(int visibility);
    void onContextMenuChanged(boolean visible);

}
