package lanrelia.view.note.actionbar;

/**
 * ToolBarMode class<br>
 * Working mode of the toolbar.<br>
 * 
 */
public enum ToolBarMode {
    /** No mode. */
    NONE,
    /** Draw mode. */
    DRAW,
    /** Text mode. */
    TEXT,
    /** Erase mode. */
    ERASE,
    /** Select mode. */
    SELECT
}
