/*
 * Maps the broadcast action strings the note screen handles to constants. NoteBroadcastManager
 * builds its filters from these strings, and both receivers decode incoming actions with
 * fromAction.
 */
package lanrelia.control.ui.note;

enum NoteAction
{
    ACTION_FINISH ( "lanrelia.control.ui.note.NotePdfActivity.finish" ),
    ACTION_FINISH_FROM_OTHER_APP ( "lanrelia.control.ui.note.NotePdfActivity.finishFromOtherApp" ),
    ACTION_LOCALE_CHANGED ( "android.intent.action.LOCALE_CHANGED" ),
    ACTION_INPUT_MODE_CHANGED ( "ResponseAxT9Info" ),
    ACTION_MEDIA_MOUNTED ( "android.intent.action.MEDIA_MOUNTED" ),
    ACTION_MEDIA_UNMOUNTED ( "android.intent.action.MEDIA_UNMOUNTED" ),
    ACTION_DEBUG ( "sdpfnote.control.ui.note.NotePdfActivity.debug" ),
    ACTION_FINISH_PASSWORD ( "lanrelia.control.ui.note.NotePdfActivity.finishPasswordDialog" );
    final String actionName;

    private NoteAction ( String s )
    {
        actionName = s;
    }

    /**
     * Scans all constants in order; an unknown or null action returns null, since equals never
     * matches null. E.g. "android.intent.action.LOCALE_CHANGED" yields ACTION_LOCALE_CHANGED.
     */
    public static NoteAction fromAction ( String action )
    {
        NoteAction[] values = values ( );
        int length = values.length;
        for ( int i = 0; i < length; i++ )
        {
            NoteAction value = values[i];
            if ( value.actionName.equals ( action ) )
                return value;
        }
        return null;
    }
}
