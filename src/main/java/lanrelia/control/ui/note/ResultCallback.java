/*
 * Serves the password prompt for a PDF. lookupPassword tries to open the activity's file with the
 * given password and returns the engine from that attempt. storePassword takes that result: with
 * an engine, it keeps the password and engine in the init data and restarts initialization after
 * 250 ms; without one, it finishes the activity.
 */
package lanrelia.control.ui.note;

import android.os.Handler;

import java.io.File;

import lanrelia.control.core.note.cache.PdfLibWrapper;
import lanrelia.control.ui.dialog.PasswordStorage;

final class ResultCallback implements PasswordStorage {
    final NotePdfActivity activity;

    ResultCallback(NotePdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void storePassword(String password, Object engine) {
        if(engine != null) {
            // Stored before the reload is posted, so the restarted init task sees both the
            // password and the open engine.
            activity.initData.password = password;
            activity.initData.documentHolder = engine;
            (new Handler()).postDelayed(new ReloadRunnable(this), 250L);
        } else {
            activity.finish();
        }
    }

    @Override
    public final Object lookupPassword(String password) {
        return PdfLibWrapper.createAndOpenEngine(activity.hostActivity, new File(activity.initData.fileName), activity.initData.fileUri, password);
    }
}
