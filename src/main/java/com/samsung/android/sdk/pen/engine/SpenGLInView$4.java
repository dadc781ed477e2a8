/*
 * Runnable that calls the view's UpdateAfterSurfaceChanged when run.
 */
package com.samsung.android.sdk.pen.engine;

class SpenGLInView$4 implements Runnable {
    final SpenGLInView this$0;

    SpenGLInView$4(SpenGLInView view) {
        this.this$0 = view;
    }

    public void run() {
        this.this$0.UpdateAfterSurfaceChanged();
    }
}
