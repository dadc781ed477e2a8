/*
 * Supplies drawing to the outer view's page-effect handler. The first layer comes from the view's
 * own canvas update and the second from the visible part of the frame buffer. Both update and
 * finish invalidate the view, and finish also notifies the user's page-effect listener.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.samsung.android.sdk.pen.util.SpenEngineUtil;

class SpenInDirectView$OnPageEffectListener implements SpenPageEffectHandler$Listener {
    final SpenInDirectView outer;

    SpenInDirectView$OnPageEffectListener(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void onUpdateCanvasLayer(final Canvas canvas) {
        this.outer.updateCanvas(canvas, false);
    }

    @Override
    public void onUpdateCanvasLayer2(final Canvas canvas) {
        if (this.outer.mPageDoc != null) {
            final Rect rect = new Rect();
            // absoluteCoordinate fills rect from the visible area size, the delta offsets and the
            // ratio. That region of the frame buffer is drawn into a rectangle of the same screen
            // size at the canvas origin.
            SpenEngineUtil.absoluteCoordinate(rect, 0.0f, 0.0f, this.outer.mRtoBmpItstScrWidth, this.outer.mRtoBmpItstScrHeight, this.outer.mDeltaX, this.outer.mDeltaY, this.outer.mRatio);
            canvas.drawBitmap(this.outer.mFrameBuffer, rect, new Rect(0, 0, this.outer.mRtoBmpItstScrWidth, this.outer.mRtoBmpItstScrHeight), this.outer.mAntiAliasPaint);
        } else {
            // With no page, the layer is filled with the black paint's color.
            canvas.drawColor(this.outer.mBlackPaint.getColor());
        }
    }

    @Override
    public void onUpdate() {
        this.outer.mView.invalidate();
    }

    @Override
    public void onFinish() {
        this.outer.mView.invalidate();
        if (this.outer.mPageEffectListener != null) {
            this.outer.mPageEffectListener.onFinish();
        }
    }
}
