/*
 * Scanner client that does nothing on connect and sets the inherited scanCompleted flag when a
 * scan finishes; scanMediaFile polls that flag.
 */
package lanrelia.a.resources;

import android.net.Uri;

final class MediaScanCallback extends MediaScanCallbackBase {

    @Override
    public final void onMediaScannerConnected() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        scanCompleted = true;
    }
}
