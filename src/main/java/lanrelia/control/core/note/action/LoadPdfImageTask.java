package lanrelia.control.core.note.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Locale;

import lanrelia.a.log.Logger;

/** 페더 페이지 그림을 파일에서 읽어 오는 task. */
public final class LoadPdfImageTask extends TaskRunnable {
    /** 페이지 로드 완료를 통지받는 리스너. */
    private PdfImageLoadListener listener;

    /** pdf 페이지 그림을 읽기 위한 페이지 정보 및 인자 클래스. */
    private StampRenderParams args;

    public LoadPdfImageTask(PdfImageLoadListener listener, TaskCallback callback, StampRenderParams rarams) {
        super(callback, true);
        this.args = rarams;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final int timer = Logger.startTimer(-1);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferQualityOverSpeed = true;
        // inBitmap is set only for a live bitmap; a missing or recycled one leaves it null.
        options.inBitmap = (this.args.bitmap != null) && !this.args.bitmap.isRecycled() ? this.args.bitmap : null;
        // The decode result is stored in args.bitmap, which the result sent below carries.
        final Bitmap decoded = BitmapFactory.decodeFile(this.args.path, options);
        if (decoded != null) {
            this.args.bitmap = decoded;
        }

        // The listener is told whether decoding succeeded, before the result is posted.
        this.listener.onPageLoaded(this.args.pageIndex, decoded != null);
        Logger.logElapsedTime(timer, "LoadPdfImageRunnable", "run file: " + this.args.path);

        sendResult(this.args);
    }

    @Override
    public final String toString() {
        return String.format(Locale.US, "%s %d", "LoadPdfImageRunnable", args != null ? args.pageIndex : -1);
    }
}
