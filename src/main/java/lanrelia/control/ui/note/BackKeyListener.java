/*
 * Records a back-key press on the loading dialog that NoteInitTask shows, so the task can skip or
 * abandon initialization.
 */
package lanrelia.control.ui.note;

import android.content.DialogInterface;
import android.view.KeyEvent;

import lanrelia.a.log.Logger;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    final NoteInitTask taskOwner;

    BackKeyListener ( NoteInitTask noteInitTask )
    {
        taskOwner = noteInitTask;
    }

    @Override
    public final boolean onKey ( DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent )
    {
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        {
            taskOwner.backPressed = true;
            Logger.logInfo ( "NoteInitTask", "onKey - backPressed" + " action " + keyEvent.getAction ( ) );
        }
        // Returning false leaves the key unconsumed, so the dialog still handles it; both the down
        // and up events set the flag.
        return false;
    }
}
