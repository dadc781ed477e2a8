/*
 * Applies an input-method visibility broadcast to the note's action bar on the main thread, where
 * NoteActionReceiver posts it. The visible flag switches text-edit mode on or off. Nothing changes
 * when an accessory keyboard is shown, the canvas or action bar is missing, or the view or intent
 * is null.
 */
package lanrelia.control.ui.note;

import android.content.Intent;

import com.samsung.android.compat.InputMethodCompat;

import lanrelia.control.core.note.canvas.CanvasHelper;

final class InputModeChangedRunnable implements Runnable
{
    final NoteActionReceiver receiverOwner;
    final Intent intent;

    InputModeChangedRunnable ( NoteActionReceiver receiver, Intent intent )
    {
        receiverOwner = receiver;
        this.intent = intent;
    }

    @Override
    public final void run ( )
    {
        NoteBroadcastManager noteReceiver = receiverOwner.receiverOwner;
        if ( noteReceiver.noteView != null && intent != null )
        {
            // A missing extra counts as not visible, which turns text-edit mode off.
            boolean visible = intent.getBooleanExtra ( "AxT9IME.isVisibleWindow", false );
            CanvasHelper canvasHelper = noteReceiver.noteView.getNoteCanvas ( );
            NoteActionBar actionBar = noteReceiver.noteView.getNoteActionBar ( );
            if ( canvasHelper != null && actionBar != null && !InputMethodCompat.isAccessoryKeyboardShown ( noteReceiver.noteView.getHostActivity ( ) ) )
            {
                actionBar.setTextEditMode ( visible );
            }
        }
    }
}
