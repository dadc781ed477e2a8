/*
 * Passes image animation frames to native rendering. Each frame sets the native animation state to
 * 1, pushes the rectangle and alpha, and redraws. On finish the state returns to 0, the screen is
 * redrawn and the view's listener is notified. All of this, including the notification, is skipped
 * when nativeCanvas is 0.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.RectF;
import android.util.Log;

class SpenHwuiInView$OnImageAnimationListener implements SpenGLImageAnimation$Listener {
    final SpenHwuiInView view;

    SpenHwuiInView$OnImageAnimationListener(SpenHwuiInView view) {
        this.view = view;
    }

    public void onUpdate(RectF currentRect, float alpha) {
        if (view.nativeCanvas != 0L) {
            SpenHwuiInView.Native_setImgAniState(view.nativeCanvas, 1);
            // Alpha arrives on a 0 to 255 scale and is passed as 0 to 1; for example, 127.5
            // becomes 0.5.
            SpenHwuiInView.Native_updateImgAniParams(view.nativeCanvas, currentRect, alpha / 255.0F);
            SpenHwuiInView.Native_updateScreen(view.nativeCanvas);
        }    }

    public void onFinish() {
        if (view.nativeCanvas != 0L) {
            SpenHwuiInView.Native_setImgAniState(view.nativeCanvas, 0);
            SpenHwuiInView.Native_updateScreen(view.nativeCanvas);
            Log.d("SpenHwuiInView", "onCompleleImageAnimation()");
            if (view.mImageAnimationListener != null) {
                view.mImageAnimationListener.onCompleleImageAnimation();
            }        }    }
}
