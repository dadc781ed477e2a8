/*
 * Broadcast receiver that closes the owning activity when it arrives: it dismisses recoverDialog
 * and finishes, and does nothing while no recover dialog exists.
 */
package lanrelia.control.ui.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishReceiver extends BroadcastReceiver
{
    final FromOtherAppNoteActivity activity;
    
    FinishReceiver(final FromOtherAppNoteActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (this.activity.recoverDialog != null) {
            this.activity.recoverDialog.dismiss();
            this.activity.finish();
        }
    }
}
