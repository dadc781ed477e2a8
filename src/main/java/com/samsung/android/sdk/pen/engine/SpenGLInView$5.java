/*
 * Runnable that ends a page-turn animation. In order, it notifies the page-effect listener, stops
 * the native page animation, refreshes the notepad and redraws the native screen.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;

class SpenGLInView$5 implements Runnable {
    final SpenGLInView this$0;

    SpenGLInView$5(SpenGLInView view) {
        this.this$0 = view;
    }

    public void run() {
        // With no native canvas it only logs a warning, so the listener is not notified either.
        if (this.this$0.nativeCanvas == 0) {
            Log.w("SpenGLInView", "in animation mUpdateHandler.post() nativeCanvas == 0");
            return;
        }
        if (this.this$0.mPageEffectListener != null) {
            this.this$0.mPageEffectListener.onFinish();
        }
        SpenGLInView.Native_onPageAnimationStop(this.this$0.nativeCanvas);
        this.this$0.updateNotepad();
        SpenGLInView.Native_updateScreen(this.this$0.nativeCanvas);
        Log.i("SpenGLInView", "animation onFinish page turn call");
    }
}
