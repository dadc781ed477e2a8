/*
 * Relays callbacks from the floating note pad to its owning SpenHwuiInView, so that touches, pans,
 * scrolls and crops made in the pad act on the main canvas. Each callback reads and writes the
 * view's fields directly, and most first require a nonzero nativeCanvas handle before calling the
 * view's native methods. Pan and size changes push the view's current delta, max delta, ratio and
 * screen start back into the pad so both stay aligned. onStop detaches the pad, restores the
 * screen start and refits any open control.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.util.SpenEngineUtil;

class SpenHwuiInView$OnNotePadActionListener implements SpenNotePad$ActionListener {
    final SpenHwuiInView spenView;

    SpenHwuiInView$OnNotePadActionListener(SpenHwuiInView view) {
        this.spenView = view;
    }

    /**
     * Applies the pad's pan to the native canvas and redraws, then feeds the resulting delta, max
     * delta, ratio and screen start back to the pad; that feedback happens only while the pad
     * exists and is enabled.
     */
    public void onChangePan(float panX, float panY) {
        if (this.spenView.nativeCanvas != 0L) {
            Log.i("SpenHwuiInView", " onChangePan() ");
            this.spenView.Native_setPan(this.spenView.nativeCanvas, panX, panY, false);
            this.spenView.updateScreen();
            if (this.spenView.mNotePad != null && this.spenView.mNotePad.isEnabled()) {
                this.spenView.mNotePad.setPanAndZoom(this.spenView.mDeltaX, this.spenView.mDeltaY, this.spenView.mMaxDeltaX, this.spenView.mMaxDeltaY, this.spenView.mRatio);
                this.spenView.mNotePad.setScreenStart(this.spenView.mScreenStartX, this.spenView.mScreenStartY);
            }
        }

    }

    /**
     * Forwards the pad's event unchanged to the native canvas; nothing happens without a page
     * document or an event.
     */
    public void onUpdate(MotionEvent event) {
        if (this.spenView.nativeCanvas != 0L && this.spenView.mPageDoc != null && event != null) {
            this.spenView.Native_onTouch(this.spenView.nativeCanvas, event, event.getToolType(0));
        }

    }

    /**
     * Order matters: the native pad state is cleared and the pad removed from its parent before
     * getVariableForOnUpdateCanvas refreshes the view's variables, so the screen start Y sent next
     * and the redraw reflect the canvas without the pad; the zoom pad listener hears onStop last.
     */
    public void onStop() {
        Log.d("SpenHwuiInView", " onStop() called");
        if (this.spenView.nativeCanvas != 0L) {
            this.spenView.Native_setNotePadState(this.spenView.nativeCanvas, false);
            if (this.spenView.mParentLayout != null) {
                this.spenView.mParentLayout.removeView(this.spenView.mNotePad);
            }

            this.spenView.getVariableForOnUpdateCanvas();
            this.spenView.Native_setScreenStartPointY(this.spenView.nativeCanvas, this.spenView.mScreenStartY);
            this.spenView.updateScreen();
            if (this.spenView.mControl != null) {
                this.spenView.mControl.fit();
            }

            if (this.spenView.mZoomPadListener != null) {
                this.spenView.mZoomPadListener.onStop();
            }
        }

    }

    /**
     * Rebuilds the pad event as a single-pointer event in canvas coordinates and sends it to the
     * native canvas; only pointer 0 is copied, so other pointers in the event are dropped.
     */
    public void onViewTouchEvent(MotionEvent event, float startX, float startY, float ratioX, float ratioY) {
        if (this.spenView.nativeCanvas != 0L && this.spenView.mNotePad != null) {
            float x = event.getX();
            float y = event.getY();
            // Masking with 255 keeps the action code and drops the pointer index bits of a
            // multi-touch action.
            int action = event.getAction() & 255;
            long downTime = event.getDownTime();
            long eventTime = event.getEventTime();
            int metaState = event.getMetaState();
            int buttonState = event.getButtonState();
            float xPrecision = event.getXPrecision();
            float yPrecision = event.getYPrecision();
            int deviceId = event.getDeviceId();
            int edgeFlags = event.getEdgeFlags();
            int source = event.getSource();
            int flags = event.getFlags();
            int pointerCount = 1;
            MotionEvent.PointerProperties pointerProperty = new MotionEvent.PointerProperties();
            int index = 0;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[]{pointerProperty};
            properties[0].toolType = event.getToolType(0);
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()};

            // Map the note pad coordinates to canvas coordinates
            while(index < pointerCount) {
                properties[index].id = index;
                // Scales the pad position into the page, adds the pad origin and removes the
                // screen start: for x 100, ratioX 2, startX 50 and mScreenStartX 30 the canvas x
                // is 100*2+50-30 = 220.
                coords[index].x = x * ratioX + startX - this.spenView.mScreenStartX;
                coords[index].y = y * ratioY + startY - this.spenView.mScreenStartY;
                ++index;
            }

            MotionEvent newEvent = MotionEvent.obtain(downTime, eventTime, action, pointerCount, properties, coords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
            this.spenView.Native_onTouch(this.spenView.nativeCanvas, newEvent, newEvent.getToolType(0));
            // The obtained event is recycled as soon as native handling returns, so it must not be
            // kept beyond this call.
            newEvent.recycle();
        }

    }

    /**
     * Returns true only when the view's pre-touch listener exists and consumes the event;
     * onPostTouch keeps the same contract with the view's touch listener.
     */
    public boolean onPreTouch(MotionEvent event) {
        boolean consumed = false;
        if (this.spenView.mPreTouchListener != null && this.spenView.mPreTouchListener.onTouch(this.spenView.mView, event)) {
            consumed = true;
            Log.v("SpenHwuiInView", "Performance pretouch listener has consumed action = " + event.getAction());
        }

        return consumed;
    }

    public boolean onPostTouch(MotionEvent event) {
        boolean consumed = false;
        if (this.spenView.mTouchListener != null && this.spenView.mTouchListener.onTouch(this.spenView.mView, event)) {
            consumed = true;
            Log.v("SpenHwuiInView", "Performance posttouch listener has consumed action = " + event.getAction());
        }

        return consumed;
    }

    /**
     * Recenters the canvas vertically: with mScreenHeight 1000 and mRtoBmpItstScrHeight 600 the
     * screen start Y becomes (1000-600)/2 = 200, which is sent to native code and to the pad
     * together with the current pan and zoom.
     */
    public void onSizeChanged() {
        Log.i("SpenHwuiInView", " onSizeChanged() ");
        if (this.spenView.mNotePad != null) {
            this.spenView.mScreenStartY = (int)((this.spenView.mScreenHeight - this.spenView.mRtoBmpItstScrHeight) / 2.0F);
            this.spenView.Native_setScreenStartPointY(this.spenView.nativeCanvas, this.spenView.mScreenStartY);
            this.spenView.mNotePad.setPanAndZoom(this.spenView.mDeltaX, this.spenView.mDeltaY, this.spenView.mMaxDeltaX, this.spenView.mMaxDeltaY, this.spenView.mRatio);
            this.spenView.mNotePad.setScreenStart(this.spenView.mScreenStartX, this.spenView.mScreenStartY);
        }

    }

    /**
     * Shifts the screen start Y by deltaY and mirrors it to native code and the pad before
     * redrawing and refitting any control; returns true whenever a native canvas exists.
     */
    public boolean onMoveCanvas(float deltaY) {
        boolean moved = false;
        if (this.spenView.nativeCanvas != 0L) {
            moved = true;
            Log.i("SpenHwuiInView", "onMoveCanvas() " + this.spenView.mScreenStartY);
            this.spenView.mScreenStartY += deltaY;
            this.spenView.Native_setScreenStartPointY(this.spenView.nativeCanvas, this.spenView.mScreenStartY);
            this.spenView.mNotePad.setScreenStart(this.spenView.mScreenStartX, this.spenView.mScreenStartY);
            this.spenView.Native_updateScreen(this.spenView.nativeCanvas);
            if (this.spenView.mControl != null) {
                this.spenView.mControl.fit();
            }
        }

        return moved;
    }

    public void onCancelStroke() {
        Log.i("SpenHwuiInView", "onCancelStroke() ");
        this.spenView.cancelStroke();
    }

    /**
     * Redraws a region of the native layer into a bitmap for the pad. A partial update converts
     * rect in place to absolute page coordinates, widens it to whole-number bounds and draws into
     * the given bitmap, returning true; a full update draws the whole page size into the first
     * zoom pad layer bitmap and returns false.
     */
    public boolean onCropBitmap(Bitmap bitmap, RectF rect, boolean isFullUpdate) {
        boolean result = false;
        if (this.spenView.nativeCanvas != 0L) {
            Log.i("SpenHwuiInView", " onCropBitmap() " + isFullUpdate);
            if (!isFullUpdate) {
                Log.d("SpenHwuiInView", " crop partial update floating pad");
                result = true;
                SpenEngineUtil.absoluteCoordinate(rect, rect, this.spenView.mDeltaX, this.spenView.mDeltaY, this.spenView.mRatio);
                Rect extendedRect = new Rect();
                SpenEngineUtil.ExtendRectFromRectF(extendedRect, rect);
                rect.set(extendedRect);
                this.spenView.drawPartOfNativeLayer(bitmap, rect);
            } else {
                Log.d("SpenHwuiInView", " crop FULL update floating pad");
                this.spenView.drawPartOfNativeLayer((Bitmap)this.spenView.mZoomPadLayer.get(0), new RectF(0.0F, 0.0F, this.spenView.mBitmapWidth, this.spenView.mBitmapHeight));
            }
        }

        return result;
    }
}
