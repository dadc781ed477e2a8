/*
 * Declares three edit states: NONE, VIEW and EDIT, in that order.
 */
package lanrelia.control.ui.note;

public enum EditMode {
    NONE,
    VIEW,
    EDIT
}
