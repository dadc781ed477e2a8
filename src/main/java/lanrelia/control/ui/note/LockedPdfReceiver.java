/*
 * Finishes the note's host activity when the finish-password broadcast arrives; any other or
 * unknown action is only logged.
 */
package lanrelia.control.ui.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class LockedPdfReceiver extends BroadcastReceiver
{
    final NoteBroadcastManager noteReceiver;

    LockedPdfReceiver ( NoteBroadcastManager manager )
    {
        noteReceiver = manager;
    }

    @Override
    public final void onReceive ( Context context, Intent intent )
    {
        NoteAction fromAction = NoteAction.fromAction ( intent.getAction ( ) );
        Log.d ( "NoteBroadcastReceiver", " onReceive LockedPdf [curNoteAction] " + fromAction );
        // fromAction returns null for unknown actions, so the null check comes first; the finish
        // also needs a note view set on the manager.
        if ( fromAction != null && fromAction.equals ( NoteAction.ACTION_FINISH_PASSWORD ) && noteReceiver.noteView != null )
        {
            Log.d ( "NoteBroadcastReceiver", " finishDialog " );
            noteReceiver.noteView.getHostActivity ( ).finish ( );
        }
    }
}
