/*
 * Links the auto-save service to the action bar. On connect it takes the service from the
 * LocalBinder and activates it for the current note; on disconnect it asks the service to stop
 * itself.
 */
package lanrelia.control.ui.note;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import lanrelia.control.core.note.LocalBinder;

final class NoteServiceConnection implements ServiceConnection {

    final NoteActionBar note;

    NoteServiceConnection(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        note.autoSaveService.stopSelf();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        note.autoSaveService = ((LocalBinder) service).service;
        note.autoSaveService.setServiceState(true, note.note);
    }
}
