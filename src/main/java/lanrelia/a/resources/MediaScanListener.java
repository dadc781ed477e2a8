/*
 * Completion listener for the extra scan in scanMediaFile. It only logs the finished path, masked
 * through Common.maskText.
 */
package lanrelia.a.resources;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.d("FileUtil", "SCAN COMPLETED: " + Common.maskText(path));
    }
}
