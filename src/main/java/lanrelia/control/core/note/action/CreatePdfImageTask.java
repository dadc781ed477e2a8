/*
 * Renders one PDF page into a bitmap on a worker thread, records and saves it, and then posts the
 * args to the main thread. Cancellation is checked before rendering and again afterwards. The
 * renderer also gets a canceler that it can poll while it renders. On success the order is fixed:
 * mark the page loaded, save the bitmap, then send the result.
 */
package lanrelia.control.core.note.action;

import android.graphics.Bitmap;

import java.util.Locale;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.ImageUtils;

/** pdf 문서 단일 페이지의 이미지를 만들기 위한 task. */
public final class CreatePdfImageTask extends TaskRunnable {
    /** 이미지 생성에 필요한 정보. */
    private ImageCreateArgs args;

    /** pdf 페이지 그림을 만드는 객체. */
    PdfImageRenderer renderer;

    public CreatePdfImageTask(PdfImageRenderer render, TaskCallback callback, ImageCreateArgs args) {
        // Built as cancelable, so its result goes through the keyed pending store, which a
        // replacing submit can wipe.
        super(callback, true);

        this.args = args;
        this.renderer = render;
    }

    @Override
    public final void run() {
        final int pageIndex = args.pageIndex;
        if (renderer.isCancelled(pageIndex)) {
            Logger.logDebug("CreatePdfImageRunnable", "run - cancelled pageIndex[%d]", pageIndex);
            args.clear();
            return;
        }

        final int timer = Logger.startTimer(-1);
        final Bitmap bitmap = renderer.renderPage(pageIndex, args.bitmap, new CreatePdfImageCanceler(this, pageIndex));
        if (renderer.isCancelled(pageIndex)) {
            // args.bitmap belongs to the caller, so only a different bitmap returned by the
            // renderer is recycled here.
            if (args.bitmap != bitmap) {
                ImageUtils.recycleBitmap(bitmap);
            }
            Logger.logDebug("CreatePdfImageRunnable", "run - cancelled pageIndex[%d] after creating a image", pageIndex);
            args.clear();
            return;
        }
        renderer.setPageLoaded(pageIndex, true);

        args.bitmap = bitmap;
        Logger.logElapsedTime(timer, "CreatePdfImageRunnable", "run - pdf image was created. pageIndex [%d]", args.pageIndex);

        final int saveTimer = Logger.startTimer(-1);
        renderer.saveBitmap(args.pageIndex, bitmap, args.pageDocId);
        Logger.logElapsedTime(saveTimer, "CreatePdfImageRunnable", "run - copy bitmap");

        sendResult(args);
    }

    @Override
    public final String toString() {
        return String.format(Locale.US, "%s %d", "CreatePdfImageRunnable", args != null ? args.pageIndex : -1);
    }
}
