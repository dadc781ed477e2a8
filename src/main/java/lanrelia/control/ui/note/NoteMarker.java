/*
 * Declares an empty interface with no members, usable only as a type tag.
 */
package lanrelia.control.ui.note;

public interface NoteMarker {
}
