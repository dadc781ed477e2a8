package lanrelia.view.note.actionbar;

/**
 * ToolBarVisibility class<br>
 * Toolbar Visibility.<br>
 * <br>
 *
 */
public enum ToolBarVisibility {
    /** Toolbar should be shown. */
    SHOW,
    /** Toolbar should be shortened. */
    SHORT,
    /** Toolbar should be hidden. */
    HIDE
}
