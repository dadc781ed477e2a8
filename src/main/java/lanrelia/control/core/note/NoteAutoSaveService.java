/*
 * Bound service that owns one AutoSaveThread. onCreate builds the binder and starts the thread at
 * minimum priority. Clients turn auto-save on or off and supply the note through setServiceState.
 * onDestroy turns it off and interrupts the thread. The handler runs AutoSaveToastRunnable
 * whenever the thread reports a save.
 */
package lanrelia.control.core.note;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that periodically auto-saves the current note.
 */
public class NoteAutoSaveService extends Service {

    private IBinder binder;
    private AutoSaveThread autoSaveThread;
    private final ServiceHandler serviceHandler = new ServiceHandler(new AutoSaveToastRunnable(this));

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Has no effect before onCreate or after onDestroy, when the thread field is null.
     */
    public final void setServiceState(boolean newState, PdfBaseHelper note) {
        Log.d("NoteAutoSaveService", "setServiceState: " + newState);
        if (this.autoSaveThread != null) {
            AutoSaveThread thread = this.autoSaveThread;
            thread.serviceOn = newState;
            thread.note = note;
        }
    }

    @Override
    public void onCreate() {
        Log.d("NoteAutoSaveService", "service started");
        super.onCreate();
        binder = new LocalBinder(this);
        autoSaveThread = new AutoSaveThread(serviceHandler);
        autoSaveThread.setPriority(Thread.MIN_PRIORITY);
        autoSaveThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NoteAutoSaveService", "onStartCommand");
        // The system passes a null intent when it restarts a sticky service; that case returns
        // START_STICKY_COMPATIBILITY.
        if (intent == null) return Service.START_STICKY_COMPATIBILITY;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("NoteAutoSaveService", "onDestroy");
        setServiceState(false, null);
        stopSelf();
        autoSaveThread.interrupt();
        autoSaveThread = null;
        binder = null;
        super.onDestroy();
    }
}
