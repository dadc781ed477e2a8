/*
 * Final class with no members, so it offers nothing to call.
 */
package lanrelia.control.core.note.canvas;

public final class ViewUtils {}
