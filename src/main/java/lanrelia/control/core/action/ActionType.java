package lanrelia.control.core.action;

/**
 * Actions that the note canvas offers on a touch point.
 */
public enum ActionType {
    TYPE_PASTE
}
