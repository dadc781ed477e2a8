/*
 * Holds a NotePdfActivity reference to serve as its NoteMarker, with no behavior of its own.
 */
package lanrelia.control.ui.note;

final class NotePdfActivityCallback implements NoteMarker
{
    final NotePdfActivity activity;

    NotePdfActivityCallback ( NotePdfActivity activity )
    {
        this.activity = activity;
    }

}
