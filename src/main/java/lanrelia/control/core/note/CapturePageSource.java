/*
 * Gives PageCapturable users the owner's current page document and screen captures of it. Each
 * call reads the owner's pageDoc, surfaceView and pageChanged fields afresh, so results follow the
 * owner's state at call time.
 */
package lanrelia.control.core.note;

import android.graphics.Bitmap;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

import lanrelia.a.log.Logger;

final class CapturePageSource implements PageCapturable {
    final PdfHelper owner;

    CapturePageSource(PdfHelper owner) {
        this.owner = owner;
    }

    @Override
    public final SpenPageDoc getPageDoc() {
        return this.owner.pageDoc;
    }

    @Override
    public final Bitmap capture(float ratio, boolean foregroundOnly) {
        Bitmap bitmap;
        Bitmap result;
        Logger.logDebug("PdfHelper", "captureCurrentPage, ratio : " + ratio + " foregroundOnly : " + foregroundOnly);
        // Running out of memory during capture returns null instead of throwing, so callers must
        // check the result.
        try {
            if (foregroundOnly) {
                int startTimer = Logger.startTimer(-1);
                // The foreground-only path passes an extra flag to capturePage and is timed for
                // the performance log.
                bitmap = this.owner.surfaceView.capturePage(ratio, 273);
                Logger.logElapsedTime(startTimer, "PdfHelper", "[PERFORMANCE] captureCurrentPage without background image", new Object[0]);
            } else {
                bitmap = this.owner.surfaceView.capturePage(ratio);
            }
            result = bitmap;
        } catch (OutOfMemoryError e) {
            Logger.logDebug("PdfHelper", "Out of Memory occurred in capture Current page");
            result = null;
        }
        return result;
    }

    @Override
    public final boolean isCurrentPage() {
        return !this.owner.pageChanged;
    }
}
