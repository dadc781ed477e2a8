/*
 * Answers NoteStateCallback queries for NotePdfActivity: selection is reported inactive, and pen
 * writing reports whatever the action bar's closeEditPanel returns.
 */
package lanrelia.control.ui.note;

final class NotePdfStateProvider implements NoteStateCallback
{
    final NotePdfActivity activity;

    NotePdfStateProvider ( NotePdfActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public final boolean isSelectionActive ( )
    {
        NoteActionBar actionBar = activity.actionBar;
        return false;
    }

    @Override
    public final boolean isPenWriting ( )
    {
        return activity.actionBar.closeEditPanel ( );
    }
}
