/*
 * Drives an image animation on the native canvas. Each update puts the canvas in image-animation
 * state 1, passes the new range and progress, redraws and refreshes the view. Finishing resets the
 * state to 0, redraws and notifies the view's image-animation listener.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;
import android.util.Log;

class SpenGLInView$OnImageAnimationListener implements SpenGLImageAnimation$Listener {
    final SpenGLInView this$0;

    SpenGLInView$OnImageAnimationListener(SpenGLInView view) {
        this.this$0 = view;
    }

    public void onUpdate(RectF range, float percent) {
        if (this.this$0.nativeCanvas != 0) {
            SpenGLInView.Native_setImgAniState(this.this$0.nativeCanvas, 1);
            // percent is divided by 255, so an input of 255 reaches the native side as 1.0 and
            // 127.5 as 0.5.
            SpenGLInView.Native_updateImgAniParams(this.this$0.nativeCanvas, range, percent / 255.0f);
            SpenGLInView.Native_updateScreen(this.this$0.nativeCanvas);
            this.this$0.onUpdateCanvas();
        }
    }

    public void onFinish() {
        // Once the native handle is zero, nothing runs here, not even the listener callback.
        if (this.this$0.nativeCanvas != 0) {
            SpenGLInView.Native_setImgAniState(this.this$0.nativeCanvas, 0);
            SpenGLInView.Native_updateScreen(this.this$0.nativeCanvas);
            Log.d("SpenGLInView", "onCompleleImageAnimation()");
            if (this.this$0.mImageAnimationListener != null) {
                this.this$0.mImageAnimationListener.onCompleleImageAnimation();
            }
        }
    }
}
