/*
 * Stores each zoom change's center and ratio on the owning CanvasHelper and passes the same values
 * to its pen touch helper when one exists.
 */
package lanrelia.control.core.note.canvas;

import com.samsung.android.sdk.pen.engine.SpenZoomListener;

final class CanvasZoomListener implements SpenZoomListener
{
    final CanvasHelper owner;


    @Override
    public final void onZoom(float zoomCenterX, float zoomCenterY, float zoomRatio)
    {
        // These fields are updated even when no pen touch helper is set.
        owner.zoomCenterX = zoomCenterX;
        owner.zoomCenterY = zoomCenterY;
        owner.zoomRatio = zoomRatio;

        if (owner.penTouchHelper != null)
        {
            owner.penTouchHelper.onTransform(zoomCenterX, zoomCenterY, zoomRatio);
        }
    }


    CanvasZoomListener(CanvasHelper canvasHelper)
    {
        owner = canvasHelper;
    }
}
