/*
 * Resumes opening a note from another app after the auto-save restore prompt. Choosing restore
 * relaunches the stored intent with FORCE_RECOVER set and finishes this activity; cancelling only
 * finishes it.
 */
package lanrelia.control.ui.note;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import lanrelia.control.ui.filemanager.AutoSaveRestoreCallback;

final class RecoverDialogCallback implements AutoSaveRestoreCallback
{
    final FromOtherAppNoteActivity activity;
    final Intent intent;

    RecoverDialogCallback ( FromOtherAppNoteActivity noteActivity, Intent intent )
    {
        activity = noteActivity;
        this.intent = intent;
    }

    @Override
    public final void onRestore ( Context context, boolean recoverPrompt )
    {
        intent.putExtra ( "FORCE_RECOVER", recoverPrompt );
        // Only when some activity resolves the intent does it dismiss the recover dialog by local
        // broadcast, start the intent and finish; otherwise this activity stays open.
        if ( intent.resolveActivity ( activity.getPackageManager ( ) ) != null )
        {
            LocalBroadcastManager.getInstance ( context ).sendBroadcast ( new Intent ( "lanrelia.control.ui.note.FromOtherAppNoteActivity.NoteRecoverDialog.dismiss" ) );
            activity.startActivity ( intent );
            activity.finish ( );
        }
    }

    @Override
    public final void onCancelled ( )
    {
        activity.finish ( );
    }
}
