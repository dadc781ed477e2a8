/*
 * Writes a bitmap to disk on a worker thread, optionally posts the args back, and recycles the
 * bitmap after every run.
 */
package lanrelia.control.core.note.action;

import lanrelia.a.log.Logger;
import lanrelia.a.resources.ImageUtils;

/** 페더 그림을 디스크에 저장하기 위한 task. */
public final class SavePdfImageTask extends TaskRunnable {
    /** 디스크 저장에 필요한 정보. */
    private SaveImageArgs args;

    public SavePdfImageTask(TaskCallback callback, SaveImageArgs args) {
        super(callback, false);

        this.args = args;
    }

    @Override
    public final void run() {
        final int timer = Logger.startTimer(-1);

        // Evaluation stops early: nothing is sent unless the save succeeds and shouldSave is set,
        // and result is false if either check or the post fails.
        boolean result = ImageUtils.saveBitmap(this.args.bitmap, this.args.path, this.args.format, this.args.quality)
                && this.args.shouldSave && sendResult(this.args);
        Logger.logElapsedTime(timer, "SaveImageRunnable", "run saved image pageIndex[%d]", this.args.pageIndex);
        ImageUtils.recycleBitmap(this.args.bitmap);
        this.args.bitmap = null;
        if (!result) {
            this.args.clear();
        }
    }
}
