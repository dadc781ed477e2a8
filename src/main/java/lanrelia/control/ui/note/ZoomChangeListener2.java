/*
 * Handles each canvas transform. It records the raw zoom ratio, turns it into a displayed zoom
 * percentage, reposts initRunnable when the note does not handle the touch, and updates the
 * desktop-mode zoom buttons. It stores the percentage on both the action bar and the canvas
 * helper. It then queues a panning-bar message while that bar is visible and restarts auto-hide.
 */
package lanrelia.control.ui.note;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import lanrelia.a.resources.Common;
import lanrelia.control.core.note.canvas.TransformListener;
import lanrelia.control.core.util.MultiWindowUtils;

final class ZoomChangeListener2 implements TransformListener {

    private static final String TAG = "NoteActionBar";

    final NoteActionBar note;

    ZoomChangeListener2(final NoteActionBar note) {
        this.note = note;
    }

    @Override
    public void onTransform(float panX, float panY, float zoom) {
        Log.d(TAG, "onZoom [zoomRatio] " + zoom);
        Log.d(TAG, "onZoom [maxRatio] " + note.canvasHelper.surfaceView.getMaxZoomRatio());
        note.dexZoomRatio = zoom;
        // The default percentage is the rounded ratio; for example, a zoom of 1.234 gives 123.
        int curZoomPercentage = Math.round(100.0F * zoom);

        int pageW = note.note.getPageWidth();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        note.host.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenW = note.canvasHelper.getCanvasWidth();

        Log.d(TAG, "onZoom [screenW] " + screenW + " [pageW] " + pageW);
        Log.d(TAG, "onZoom [getZoomPercentage()] " + note.canvasHelper.maxZoomPercent);

        // In desktop mode, and in split-screen when the canvas is no wider than the page, the
        // percentage is rescaled by page width over canvas width and then truncated. For example,
        // pageW 2000, zoom 0.6 and screenW 1000 give 2000*0.6*100/1000 = 120, and adding 0.05
        // before the cast keeps 120. The small added offset lifts a result lying just below a
        // whole number up to it.
        if (Common.isDesktopModeEnabled(note.getActivity())) {
            if (MultiWindowUtils.isInMultiWindow(note.getActivity())){
                Log.d(TAG, "onZoom dex");
                curZoomPercentage = (int) (pageW * zoom * 100.0F / screenW + 0.05);
            } else {
                curZoomPercentage = (int) (pageW * zoom * 100.0F / screenW + 0.01);
            }
        } else {
            if (MultiWindowUtils.isInMultiWindow(note.getActivity())){
                Log.d(TAG, "onZoom multi");
                if(screenW <= note.note.getPageWidth()){
                    curZoomPercentage = (int) (pageW * zoom * 100.0F / screenW + 0.05);
                }
            }
        }
        Log.d(TAG, "onZoom changed curZoomPercentage " + curZoomPercentage);
        // This runs only when an initRunnable exists and handleTouch returns false. Any queued
        // copy is removed and, if the note has settings, posted again after minZoomPercent ms, so
        // rapid transforms keep pushing it back.
        if (note.initRunnable != null) {
            if (!note.note.handleTouch(note.note.getPageIndex(), panX, panY, zoom, note.canvasHelper.getCanvasWidth(), note.canvasHelper.getCanvasHeight())) {
                note.uiHandler.removeCallbacks(note.initRunnable);
                boolean isSlice = true;
                if (!note.note.hasSettings()) {
                    isSlice = note.note.hasSettings();
                }
                if (isSlice) {
                    note.uiHandler.postDelayed(note.initRunnable, note.canvasHelper.minZoomPercent);
                }
            }
        }
        Log.d(TAG, "onZoom before [curZoomPercentage] " + curZoomPercentage + ", [mZoomPercentage] " + note.zoomPercent);

        if (Common.isDesktopModeEnabled(note.getActivity())) {
            // The desktop zoom buttons are created the first time they are needed.
            if (note.dexZoomLayout == null) {
                note.initDexZoomButtons();
            }

            Log.d(TAG, "onZoom before [mCanvasHelper.getMinZoomRatio()] " + note.canvasHelper.surfaceView.getMinZoomRatio()
                    + ", [mCanvasHelper.getMaxZoomRatio] " + note.canvasHelper.surfaceView.getMaxZoomRatio());

            // The ratio is compared exactly against the surface view's limits. At the maximum only
            // zoom-in is disabled, at the minimum only zoom-out is disabled, and in between both
            // buttons are enabled.
            if (Float.compare(note.dexZoomRatio, note.canvasHelper.surfaceView.getMaxZoomRatio()) == 0) {
                note.zoomInButton.setEnabled(false);
            } else if (Float.compare(note.dexZoomRatio, note.canvasHelper.surfaceView.getMinZoomRatio()) == 0) {
                note.zoomOutButton.setEnabled(false);
            } else {
                note.zoomInButton.setEnabled(true);
                note.zoomOutButton.setEnabled(true);
            }
        }

        note.zoomPercent = curZoomPercentage;
        // The canvas helper's maxZoomPercent receives the same latest percentage.
        note.canvasHelper.maxZoomPercent = note.zoomPercent;
        Log.d(TAG, "onZoom after [curZoomPercentage] " + curZoomPercentage + ", [mZoomPercentage] " + note.zoomPercent);
        // zoomChangePending is cleared once the new percentage has been stored.
        note.zoomChangePending = false;
        if (note.panningBar != null && note.panningBar.getVisibility() == View.VISIBLE) {
            if (note.uiHandler != null) {
                // Message 3008 is sent after 10 ms, and only while the panning bar is visible.
                note.uiHandler.sendEmptyMessageDelayed(3008, 10);
            }
        }
        if (note.uiHandler != null) {
            // Any pending message 1000 is dropped before scheduleAutoHide is called, as the other
            // handlers do.
            if (note.uiHandler.hasMessages(1000)) {
                note.uiHandler.removeMessages(1000);
            }
            note.scheduleAutoHide();
        }
    }
}
