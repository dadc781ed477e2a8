/*
 * Two state queries for the note screen: whether a selection is active and whether the pen is
 * writing.
 */
package lanrelia.control.ui.note;

public interface NoteStateCallback
{
    boolean isSelectionActive ( );

    boolean isPenWriting ( );
}
