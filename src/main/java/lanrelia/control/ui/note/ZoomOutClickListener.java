/*
 * Zoom-out click handler that lowers dexZoomRatio by twenty points of maxZoomPercent, measured
 * against the screen width and the page width. It acts only while canvasHelper's dexZoomChanged
 * flag is set and the current ratio is above the surface view's minimum. It then clears that flag,
 * recenters, applies the zoom through setZoomForDex and rebuilds the panning bar.
 */
package lanrelia.control.ui.note;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener
{
    final NoteActionBar presenter;
    
    ZoomOutClickListener(final NoteActionBar presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.presenter.canvasHelper.dexZoomChanged) {
            Log.d("NoteActionBar", "zoomOutClickListener clicked [mIsChangedZoomUsingDexButton] " + this.presenter.changedZoomUsingDexButton);
            // The limit check uses the ratio from before this click.
            if (this.presenter.dexZoomRatio > this.presenter.canvasHelper.surfaceView.getMinZoomRatio()) {
                Log.d("NoteActionBar", "zoomOutClickListener clicked -> setDexZoomChanged false");
                this.presenter.canvasHelper.setDexZoomChanged(false);
                Log.d("NoteActionBar", "zoomOutClickListener clicked [zooomPercentage] before" + this.presenter.canvasHelper.maxZoomPercent);
                // The screen width in pixels comes from the host activity's default display
                // metrics.
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                this.presenter.host.getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final int widthPixels = displayMetrics.widthPixels;
                final int height = this.presenter.note.getPageWidth();
                Log.d("NoteActionBar", "zoomOutClickListener clicked [mDexZoomRatio] before" + this.presenter.dexZoomRatio);
                // Ratio = screen width times (percentage − 20) / 100, divided by the page width.
                // Example: 1080 × 0.8 / 1500 = 0.576.
                this.presenter.dexZoomRatio = widthPixels * ((this.presenter.canvasHelper.maxZoomPercent - 20) / 100.0f) / height;
                Log.d("NoteActionBar", "zoomOutClickListener clicked changed [mDexZoomRatio]" + this.presenter.dexZoomRatio);
                this.presenter.changedZoomUsingDexButton = true;
                // updateScreenCenter must run before setZoomForDex, which zooms around centerX and
                // centerY.
                this.presenter.updateScreenCenter();
                this.presenter.canvasHelper.setZoomForDex(this.presenter.centerX, this.presenter.centerY, this.presenter.dexZoomRatio);
                // The panning bar is rebuilt after the zoom has been applied.
                this.presenter.initPanningBar();
            }
        }
    }
}
