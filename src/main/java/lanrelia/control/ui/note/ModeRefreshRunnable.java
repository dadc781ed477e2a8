/*
 * When the canvas is not in view mode, makes sure the pen settings and text layout are built and
 * then restores the action bar's text mode; in view mode it does nothing.
 */
package lanrelia.control.ui.note;

import lanrelia.control.core.note.canvas.CanvasMode;

final class ModeRefreshRunnable implements Runnable {
    final NotePdfActivity activity;

    ModeRefreshRunnable(NotePdfActivity notemode) {
        activity = notemode;
    }

    @Override
    public final void run() {
        if(activity.noteCanvas.canvasMode != CanvasMode.CANVAS_MODE_VIEW) {
            activity.noteCanvas.initPenSettingView(false);
            activity.noteCanvas.ensureTextLayout(false);
            activity.actionBar.restoreTextMode();
        }
    }
}
