/*
 * Pinch-zoom listener for a NoteTouchHandler. It keeps the owner's span and focus points current
 * and turns span changes into zoom-ratio changes applied at the gesture focus. Zoom is applied
 * only while owner.inScaling is true. Start and end are reported to the owner's zoomCallback.
 */
package lanrelia.control.ui.note.contextmenu;

import android.view.ScaleGestureDetector;

final class ScaleHandler implements ScaleGestureDetector.OnScaleGestureListener {
    final NoteTouchHandler owner;

    ScaleHandler(final NoteTouchHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
        if (owner.canvas != null) {
            owner.lastFocus.x = 0.0f;
            owner.lastFocus.y = 0.0f;
            // Recording the final span and clearing inScaling stops any further onScale from
            // zooming until inScaling is set again.
            owner.lastSpan = scaleGestureDetector.getCurrentSpan();
            owner.inScaling = false;
        }
        if (owner.zoomCallback != null) {
            owner.zoomCallback.onZoomEnd();
        }
    }

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        owner.lastSpan = scaleGestureDetector.getCurrentSpan();
        owner.focusPoint.x = scaleGestureDetector.getFocusX();
        owner.focusPoint.y = scaleGestureDetector.getFocusY();
        if (owner.zoomCallback != null) {
            owner.zoomCallback.onZoomStart();
        }
        return true;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        owner.lastFocus.x = scaleGestureDetector.getFocusX();
        owner.lastFocus.y = scaleGestureDetector.getFocusY();
        // The delta is measured against the last applied span, so changes under 1 px build up
        // across events until they reach the threshold.
        final float spanDelta = scaleGestureDetector.getCurrentSpan() - owner.lastSpan;
        if (!owner.inScaling) {
            return false;
        }
        if (owner.pendingPan) {
            owner.pendingPan = false;
            owner.focusPoint.x = scaleGestureDetector.getFocusX();
            owner.focusPoint.y = scaleGestureDetector.getFocusY();
        }
        if (Math.abs(spanDelta) >= 1.0f) {
            float clampedZoom;
            // Each pixel of span adds 0.0025 to the ratio: at zoom 1.0, spreading the fingers by
            // 200 px gives 1.5. The result is clamped between the surface minimum and the canvas
            // scale for 3.0.
            float zoomRatio = (float) (owner.canvas.getZoomRatio() + spanDelta * 0.0025);
            final float canvasScale = owner.canvas.toCanvasScale(3.0f);
            if (zoomRatio > canvasScale) {
                clampedZoom = canvasScale;
            } else {
                clampedZoom = zoomRatio;
                if (zoomRatio < owner.canvas.surfaceView.getMinZoomRatio()) {
                    clampedZoom = owner.canvas.surfaceView.getMinZoomRatio();
                }
            }
            owner.canvas.setZoom(owner.lastFocus.x, owner.lastFocus.y, clampedZoom);
            owner.lastSpan = scaleGestureDetector.getCurrentSpan();
        }
        owner.focusPoint.x = owner.lastFocus.x;
        owner.focusPoint.y = owner.lastFocus.y;
        return true;
    }
}
