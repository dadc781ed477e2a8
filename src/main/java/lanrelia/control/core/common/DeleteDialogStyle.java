/*
 * Names two delete dialog styles: deleting a single item or several items.
 */
package lanrelia.control.core.common;

public enum DeleteDialogStyle {
	DELETE_DIALOG_STYLE_SINGLE_DELETE,
	DELETE_DIALOG_STYLE_MULTI_DELETE
}
