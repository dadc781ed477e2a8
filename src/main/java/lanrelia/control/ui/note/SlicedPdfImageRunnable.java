/*
 * Runs after the zoom settles. With no note, or at 100 percent or less, it resets the zoom state;
 * above that it re-renders the current page's PDF image and, outside TEXT mode, schedules a second
 * render 500 ms later. In both cases it then sets minZoomPercent to 50.
 */
package lanrelia.control.ui.note;

import android.os.Handler;
import android.util.Log;

import lanrelia.a.log.Logger;
import lanrelia.control.core.note.canvas.CanvasMode;

final class SlicedPdfImageRunnable implements Runnable {

    private static final String TAG = "NoteActionBar";

    final NoteActionBar note;

    SlicedPdfImageRunnable(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void run() {
        if (note.note == null || note.zoomPercent <= 100) {
            Log.i(TAG, "updateCurrentPagePdf ImagemZoomPercentage < 100) lower[mDexBtnZoomChanged] fisnish ");
            note.canvasHelper.resetZoomState(true);
        } else {
            boolean isSlice = true;
            // isSlice ends up equal to hasSettings(), so the render happens only when the note has
            // settings.
            if (!note.note.hasSettings()) {
                isSlice = note.note.hasSettings();
            }
            if (isSlice) {
                Log.i(TAG, "mUpdateSlicedPdfImageRunnable -> updateCurrentPagePdfImage ");
                note.note.updateCurrentPagePdfImage();
            }
            if (note.canvasHelper.canvasMode != CanvasMode.CANVAS_MODE_TEXT) {
                // new Handler() attaches to the looper of whichever thread runs this runnable.
                new Handler().postDelayed(new DelayedPdfImageRunnable(SlicedPdfImageRunnable.this), 500);
            }
        }
        // minZoomPercent is the delay ZoomChangeListener2 passes to postDelayed, so this sets that
        // delay to 50 ms.
        note.canvasHelper.minZoomPercent = 50;
        Logger.logError(TAG, "mUpdateSlicedPdfImageRunnable mDelay set 50");
    }
}
