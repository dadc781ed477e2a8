/*
 * Receives the media scanner's completion callback for each renamed path and only writes a debug
 * log line with that path.
 */
package lanrelia.control.ui.filemanager;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final RenameListener owner;

    ScanCompletedListener(RenameListener renameListener) {
        this.owner = renameListener;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.d("MainHomeLibraryFragment", "SCAN COMPLETED: " + path);
    }
}
