/*
 * Base client holding the completion flag. It is volatile so the poll sees writes made from the
 * scanner callback.
 */
package lanrelia.a.resources;

import android.media.MediaScannerConnection;

abstract class MediaScanCallbackBase implements MediaScannerConnection.MediaScannerConnectionClient {
    volatile boolean scanCompleted = false;
}
