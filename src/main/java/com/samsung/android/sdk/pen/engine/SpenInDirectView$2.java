/*
 * Follows the auto-recognizer's animation for the outer view. The start callback redraws, stops
 * the native temporary stroke, hands native code a floating bitmap and sets mIsMorphing. Each
 * update draws the frame's objects, and the finish callback redraws, stops the temporary stroke
 * and clears mIsMorphing.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenInDirectView$2 implements SpenAutoRecognizer$Listener {
    final SpenInDirectView outer;

    SpenInDirectView$2(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void onStartAnimation() {
        this.outer.update();
        SpenInDirectView.Native_stopTemporaryStroke(this.outer.nativeDirect);
        // The floating layer is created once, at the view's bitmap size at that moment, and reused
        // by later animations.
        if (this.outer.mFloatingLayer == null) {
            this.outer.mFloatingLayer = Bitmap.createBitmap(this.outer.mBitmapWidth, this.outer.mBitmapHeight, Bitmap.Config.ARGB_8888);
        }
        SpenInDirectView.Native_setFloatingBitmap(this.outer.nativeDirect, this.outer.mFloatingLayer);
        this.outer.mIsMorphing = true;
    }

    @Override
    public void onUpdate(final ArrayList<SpenObjectBase> list) {
        // The second list is always empty and alpha is 255, the full value for an 8-bit channel.
        SpenInDirectView.Native_drawTemporaryObject(this.outer.nativeDirect, list, new ArrayList<SpenObjectBase>(), 255);
    }

    @Override
    public void onFinish() {
        this.outer.update();
        SpenInDirectView.Native_stopTemporaryStroke(this.outer.nativeDirect);
        this.outer.mIsMorphing = false;
    }

    // Returns true only when no recognition listener has been notified.
    @Override
    public boolean onRecognized(final int recognizedType) {
        boolean result = true;
        if (this.outer.mAutoReconitionListener != null) {
            this.outer.mAutoReconitionListener.onRecognized(recognizedType);
            result = false;
        }
        return result;
    }
}
