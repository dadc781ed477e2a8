/*
 * Owns the note screen's broadcast wiring. registerReceivers stores the note context and registers
 * one NoteActionReceiver for the NoteAction strings; that receiver reads the shared noteView and
 * dumpCount and calls back into handleFinishIntent. Until registerReceivers runs, noteView is null
 * and the receiver ignores every broadcast.
 */
package lanrelia.control.ui.note;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import lanrelia.control.core.note.NoteSaveMode;

public final class NoteBroadcastManager
{
    /**
     * Fixed when the class loads; %d takes the running dumpCount.
     */
    static final String dumpPathFormat = Environment.getExternalStorageDirectory ( ).getPath ( ) + "/NoteViewDump_%d.txt";
    LocalBroadcastManager localBroadcastManager;
    NoteContext noteView;
    BroadcastReceiver receiver;
    int dumpCount;

    NoteBroadcastManager ( )
    {
    }

    public final void registerReceivers ( NoteContext noteContext )
    {
        noteView = noteContext;
        Activity activity = noteView.getHostActivity ( );
        localBroadcastManager = LocalBroadcastManager.getInstance ( activity.getApplicationContext ( ) );
        receiver = new NoteActionReceiver ( this );
        // Each constant except ACTION_DEBUG gets its own filter, and all of them route to the same
        // receiver; the debug action is never registered here.
        for ( NoteAction value : NoteAction.values ( ) )
        {
            if ( value != NoteAction.ACTION_DEBUG )
            {
                IntentFilter filter = new IntentFilter ( );
                filter.addAction ( value.actionName );
                // Only the unmount filter gets the file scheme, so it matches intents whose data
                // is a file URI.
                if ( value == NoteAction.ACTION_MEDIA_UNMOUNTED )
                    filter.addDataScheme ( "file" );
                // Finish requests go through the local broadcast manager when it is available
                if ( ( value == NoteAction.ACTION_FINISH || value == NoteAction.ACTION_FINISH_FROM_OTHER_APP ) && localBroadcastManager != null )
                    localBroadcastManager.registerReceiver ( receiver, filter );
                else if ( noteView != null )
                    noteView.getHostActivity ( ).registerReceiver ( receiver, filter );
            }
        }
    }

    /**
     * Returns true when the caller should finish the activity itself: no PDF path extra, saveFirst
     * false, or a NullPointerException thrown by the save. With a path and saveFirst, it starts a
     * save whose callback gets an intent that reopens NotePdfActivity on that path, and it returns
     * false. An empty path still triggers the save but passes a null intent.
     */
    final boolean handleFinishIntent ( Intent intent, boolean saveFirst )
    {
        Intent toLaunch = null;
        String pdfFilePath = intent.getStringExtra ( "pdf_file_path" );
        if ( pdfFilePath != null && !pdfFilePath.isEmpty ( ) )
        {
            toLaunch = new Intent ( );
            toLaunch.setClass ( noteView.getHostActivity ( ), NotePdfActivity.class );
            toLaunch.putExtra ( "pdf_file_path", pdfFilePath );
        }
        if ( pdfFilePath != null && saveFirst )
        {
            NoteActionBar noteFragment = noteView.getNoteActionBar ( );
            NoteSaveMode param = NoteSaveMode.SAVE_EXIT_MODE_ON_FINISH_RECEIVER_FROM_OTHER_APP;
            try
            {
                noteFragment.saveDocument ( new SaveResultCallback ( noteFragment, param, toLaunch ), param );
            }
            catch ( NullPointerException e )
            {
                return true;
            }
            return false;
        }
        return true;
    }
}
