/*
 * Renders one zoomed slice of a PDF page into a new bitmap sized to the slice's clip rectangle,
 * then posts it to the main thread. Cancellation is checked before the work, polled during
 * rendering through a canceler, and checked again before posting. Any bitmap that is not handed
 * over is recycled, and the args are cleared whenever no result is sent.
 */
package lanrelia.control.core.note.action;

import android.graphics.Bitmap;

import java.util.Locale;

import lanrelia.a.log.Logger;

/** pdf 문서 단일 페이지에서 확대된 페이지 이미지를 처리할 때 필요한 데이터를 가지고 관리하는 클래스. */
public final class SlicedPdfImageTask extends TaskRunnable {
    /** 확대되고 보여줄 페이지 정보. */
    private SlicedImageArgs args;

    /** 실제 페이지를 렌더링하여 그림을 만드는 작업 클래스. */
    private SlicedPdfImageRenderer renderer;

    public SlicedPdfImageTask(SlicedPdfImageRenderer renderer, TaskCallback callback, SlicedImageArgs args) {
        super(callback, true);

        this.args = args;
        this.renderer = renderer;
    }

    final boolean isCancelled() {
        // Reads args.offset, so it must not run after args.clear() has set it to null.
        return this.renderer.isCancelled(this.args.pageIndex, this.args.scale, this.args.offset.x, this.args.offset.y);
    }

    @Override
    public final void run() {
        if (isCancelled()) {
            this.args.clear();
            return;
        }

        final int timer = Logger.startTimer(-1);
        Logger.logLapTime(timer, "SlicedPdfImageRunnable", "run starts - pageIndex[%d] sliceIndex[%d]", this.args.pageIndex, this.args.sliceIndex);

        // Sized from clipRect only; the renderer gets a null rectangle and uses zoom and sliceSize
        // instead.
        Bitmap bitmap = Bitmap.createBitmap(this.args.clipRect.width(), this.args.clipRect.height(), this.args.config);
        if (bitmap != null) {
            Logger.logDebug("SlicedPdfImageRunnable", "run Bitmap [%d] [%d] ", bitmap.getWidth(), bitmap.getHeight());
        }
        boolean success = this.renderer.renderSlice(bitmap, this.args.pageIndex, null, this.args.zoom, this.args.sliceSize, new SlicedImageCanceler(this));
        if (success) {
            if (!isCancelled()) {
                this.args.bitmap = bitmap;
                success = sendResult(this.args);
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                success = false;
            }
        } else if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        Logger.logElapsedTime(timer, "SlicedPdfImageRunnable", "run ends - pageIndex[%d] sliceIndex[%d]", this.args.pageIndex, this.args.sliceIndex);
        if (!success) {
            this.args.clear();
        }
    }
}
