/*
 * Supplies image streams to the loader and diverts local file URIs. Paths under the annotation
 * directory go through the first PdfBaseHelper instance, and .pdf files get cached previews from
 * PdfPreviewCache. Everything else uses the default downloader.
 */
package lanrelia.control.core.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import lanrelia.a.log.Logger;
import lanrelia.control.core.note.PdfBaseHelper;
import lanrelia.control.core.note.PdfHelperInstanceManager;

final class PdfStreamDownloader extends BaseImageDownloader {

    PdfStreamDownloader(Context context) {
        super(context);
    }

    @Override
    public final InputStream getStream(String imageUri, Object extra) throws IOException {
        InputStream imageStream = null;
        if (Scheme.ofUri(imageUri) == Scheme.FILE) {
            // Prevent from invoking the method twice for the same uri.
            if(ImageLoaderHelper.pendingStreamPaths.contains(imageUri)) {
                Logger.logWarningDev("ImageLoaderHelper", "getStream [" + imageUri + "] is already in process.");
                return imageStream;
            }
            ImageLoaderHelper.pendingStreamPaths.add(imageUri);

            try {
                if (imageUri.contains(ImageLoaderHelper.noteDirMarker)) {
                    PdfBaseHelper pdfHelper = PdfHelperInstanceManager.getInstanceAt(0);
                    // Here extra is the Integer param passed to ImageLoaderHelper.display with
                    // type 0. When handleKey succeeds, control falls through to the default file
                    // stream below.
                    if ((pdfHelper == null) || !pdfHelper.handleKey(imageUri, ((Integer) extra).intValue())) {
                        return imageStream;
                    }
                } else if (imageUri.toLowerCase().endsWith(".pdf")) {
                    return PdfPreviewCache.getPreviewStream(context, Scheme.ofUri(imageUri).crop(imageUri));
                }
            } finally {
                // Runs on every exit, including both returns, so a finished or failed URI can be
                // requested again.
                ImageLoaderHelper.pendingStreamPaths.remove(imageUri);
            }

        }

        imageStream = super.getStream(imageUri, extra);
        return imageStream;
    }

}
