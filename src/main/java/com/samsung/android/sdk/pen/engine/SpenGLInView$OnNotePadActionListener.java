/*
 * Bridges notepad actions to the owning view and its native canvas. Pan changes, canvas moves and
 * size changes update the native pan or screen start and redraw. They then push the view's pan,
 * zoom and screen start back into the notepad so the two stay aligned. Pad touches go to the
 * native canvas either directly or after remapping into canvas screen coordinates, while the pre-
 * and post-touch hooks let the view's listeners consume events.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.util.SpenEngineUtil;

class SpenGLInView$OnNotePadActionListener implements SpenNotePad$ActionListener {
    final SpenGLInView this$0;

    SpenGLInView$OnNotePadActionListener(SpenGLInView view) {
        this.this$0 = view;
    }

    public void onChangePan(float pan_x, float pan_y) {
        if (this.this$0.nativeCanvas != 0) {
            Log.i("SpenGLInView", " onChangePan() ");
            SpenGLInView.Native_setPan(this.this$0.nativeCanvas, pan_x, pan_y, false);
            this.this$0.updateScreen();
            // After the redraw, an enabled notepad gets the view's current delta, max delta, ratio
            // and screen start so its frame matches the panned canvas.
            if (this.this$0.mNotePad != null && this.this$0.mNotePad.isEnabled()) {
                this.this$0.mNotePad.setPanAndZoom(this.this$0.mDeltaX, this.this$0.mDeltaY, this.this$0.mMaxDeltaX, this.this$0.mMaxDeltaY, this.this$0.mRatio);
                this.this$0.mNotePad.setScreenStart(this.this$0.mScreenStartX, this.this$0.mScreenStartY);
            }
        }
    }

    public void onUpdate(MotionEvent event) {
        if (!(this.this$0.nativeCanvas == 0 || this.this$0.mPageDoc == null || event == null)) {
            SpenGLInView.Native_onTouch(this.this$0.nativeCanvas, event, event.getToolType(0));
        }
    }

    public void onStop() {
        Log.d("SpenGLInView", " onStop() called");
        if (this.this$0.nativeCanvas != 0) {
            // The native notepad state is cleared and the pad view removed before the screen-start
            // values are recomputed. The restored Y start is then sent to native, the screen
            // redrawn and the control refitted, and the zoom-pad listener is told last.
            SpenGLInView.Native_setNotePadState(this.this$0.nativeCanvas, false);
            if (this.this$0.mParentLayout != null) {
                this.this$0.mParentLayout.removeView(this.this$0.mNotePad);
            }
            this.this$0.getVariableForOnUpdateCanvas();
            SpenGLInView.Native_setScreenStartPointY(this.this$0.nativeCanvas, this.this$0.mScreenStartY);
            this.this$0.updateScreen();
            if (this.this$0.mControl != null) {
                this.this$0.mControl.fit();
            }
            if (this.this$0.mZoomPadListener != null) {
                this.this$0.mZoomPadListener.onStop();
            }
        }
    }

    public void onViewTouchEvent(MotionEvent event, float width_Ratio, float height_Ratio, float x_mapped_point, float y_mapped_point) {
        if (this.this$0.nativeCanvas != 0 && this.this$0.mNotePad != null) {
            float x = event.getX();
            float y = event.getY();
            // Map the pad touch point onto the canvas, then shift into screen coordinates.
            float x_mapped = (x * x_mapped_point) + width_Ratio;
            float y_mapped = (y * y_mapped_point) + height_Ratio;
            // Masking with 255 keeps only the action code and drops the pointer-index bits,
            // because the rebuilt event carries a single pointer.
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
            // Only the first pointer's tool type survives; the new event always has exactly one
            // pointer with id 0, however many the original had.
            MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[]{new MotionEvent.PointerProperties()};
            pointerProperties[0].toolType = event.getToolType(0);
            MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()};
            pointerProperties[0].id = 0;
            // Example: a pad touch at x 100 with x_mapped_point 2 and width_Ratio 10 maps to 210,
            // and with mScreenStartX 30 the native canvas receives 180.
            pointerCoords[0].x = x_mapped - this.this$0.mScreenStartX;
            pointerCoords[0].y = y_mapped - this.this$0.mScreenStartY;
            MotionEvent obtain = MotionEvent.obtain(downTime, eventTime, action, 1, pointerProperties, pointerCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);
            SpenGLInView.Native_onTouch(this.this$0.nativeCanvas, obtain, obtain.getToolType(0));
            // MotionEvent.obtain takes the event from the platform pool, so it is recycled once
            // the native call has used it.
            obtain.recycle();
        }
    }

    /**
     * Returns true only when the view's pre-touch listener exists and consumes the event, with
     * mView passed as the touched view; onPostTouch follows the same rule with the touch listener.
     */
    public boolean onPreTouch(MotionEvent event) {
        if (this.this$0.mPreTouchListener == null || !this.this$0.mPreTouchListener.onTouch(this.this$0.mView, event)) {
            return false;
        }
        Log.v("SpenGLInView", "Performance pretouch listener has consumed action = " + event.getAction());
        return true;
    }

    public boolean onPostTouch(MotionEvent event) {
        if (this.this$0.mTouchListener == null || !this.this$0.mTouchListener.onTouch(this.this$0.mView, event)) {
            return false;
        }
        Log.v("SpenGLInView", "Performance posttouch listener has consumed action = " + event.getAction());
        return true;
    }

    public void onSizeChanged() {
        Log.i("SpenGLInView", " onSizeChanged() ");
        if (this.this$0.mNotePad != null) {
            // Centres the bitmap area vertically. For example, mScreenHeight 1000 and
            // mRtoBmpItstScrHeight 600 give mScreenStartY 200, truncated to int. This path does
            // not check the native handle.
            this.this$0.mScreenStartY = (int) ((((float) this.this$0.mScreenHeight) - this.this$0.mRtoBmpItstScrHeight) / 2.0f);
            SpenGLInView.Native_setScreenStartPointY(this.this$0.nativeCanvas, this.this$0.mScreenStartY);
            this.this$0.mNotePad.setPanAndZoom(this.this$0.mDeltaX, this.this$0.mDeltaY, this.this$0.mMaxDeltaX, this.this$0.mMaxDeltaY, this.this$0.mRatio);
            this.this$0.mNotePad.setScreenStart(this.this$0.mScreenStartX, this.this$0.mScreenStartY);
        }
    }

    public boolean onMoveCanvas(float dy) {
        if (this.this$0.nativeCanvas == 0) {
            return false;
        }
        Log.i("SpenGLInView", "onMoveCanvas() " + this.this$0.mScreenStartY);
        // dy is added to the current start and truncated, so a start of 200 moved by -35.6 becomes
        // 164. Native and the notepad both get the new value before the redraw and refit.
        this.this$0.mScreenStartY = (int) (((float) this.this$0.mScreenStartY) + dy);
        SpenGLInView.Native_setScreenStartPointY(this.this$0.nativeCanvas, this.this$0.mScreenStartY);
        this.this$0.mNotePad.setScreenStart(this.this$0.mScreenStartX, this.this$0.mScreenStartY);
        SpenGLInView.Native_updateScreen(this.this$0.nativeCanvas);
        if (this.this$0.mControl != null) {
            this.this$0.mControl.fit();
        }
        return true;
    }

    public void onCancelStroke() {
        Log.i("SpenGLInView", "onCancelStroke() ");
        this.this$0.cancelStroke();
    }

    public boolean onCropBitmap(Bitmap bmp, RectF inRc, boolean isFull) {
        if (this.this$0.nativeCanvas == 0) {
            return false;
        }
        Log.i("SpenGLInView", " onCropBitmap() " + isFull);
        // For a partial crop, inRc is converted in place to absolute page coordinates from the
        // view's delta and ratio and set to integer bounds through a Rect. That region of the
        // native layer is then drawn into bmp, and the method returns true.
        if (!isFull) {
            Log.d("SpenGLInView", " crop partial update floating pad");
            SpenEngineUtil.absoluteCoordinate(inRc, inRc, this.this$0.mDeltaX, this.this$0.mDeltaY, this.this$0.mRatio);
            Rect absRc = new Rect();
            SpenEngineUtil.ExtendRectFromRectF(absRc, inRc);
            inRc.set(absRc);
            this.this$0.drawPartOfNativeLayer(bmp, inRc);
            return true;
        }
        // A full crop ignores bmp and inRc, draws the whole mBitmapWidth by mBitmapHeight page
        // into the first zoom-pad layer bitmap, and returns false.
        Log.d("SpenGLInView", " crop FULL update floating pad");
        this.this$0.drawPartOfNativeLayer((Bitmap) this.this$0.mZoomPadLayer.get(0), new RectF(0.0f, 0.0f, (float) this.this$0.mBitmapWidth, (float) this.this$0.mBitmapHeight));
        return false;
    }
}
