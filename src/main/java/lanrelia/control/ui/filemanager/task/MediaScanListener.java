/*
 * Completion callback given to MediaScannerConnection.scanFile for each deleted file. It only logs
 * the scanned path and reports nothing back to the task.
 */
package lanrelia.control.ui.filemanager.task;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final RemoveSpdfAsyncTask task;

    MediaScanListener(RemoveSpdfAsyncTask removeSpdfAsyncTask) {
        this.task = removeSpdfAsyncTask;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.d("RemoveSpdfAsyncTask", "SCAN COMPLETED: " + path);
    }
}
