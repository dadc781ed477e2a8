/*
 * Declares an empty final class with no members.
 */
package lanrelia.control.ui.dialog;

public final class DialogHelper {
}
