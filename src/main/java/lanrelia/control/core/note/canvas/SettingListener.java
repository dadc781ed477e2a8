/*
 * Callback set for setting edits: name, value, level and size changes, plus a reset.
 */
package lanrelia.control.core.note.canvas;

public interface SettingListener {
    void onNameChanged(java.lang.String name);
    void onValueChanged(int value);
    void onLevelChanged(int line);
    void onSizeChanged(float size);
    void onReset();
}
