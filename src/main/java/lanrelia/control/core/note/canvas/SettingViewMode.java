package lanrelia.control.core.note.canvas;

/** Tool setting view mode enum */
public enum SettingViewMode {
    SETTING_VIEW_MODE_PEN,
    SETTING_VIEW_MODE_TEXT,
    SETTING_VIEW_MODE_REMOVER
}
