/*
 * Runnable that turns touch handling back on for the view's control, doing nothing when no control
 * is set.
 */
package com.samsung.android.sdk.pen.engine;

class SpenGLInView$9 implements Runnable {
    final SpenGLInView this$0;

    SpenGLInView$9(SpenGLInView view) {
        this.this$0 = view;
    }

    public void run() {
        if (this.this$0.mControl != null) {
            this.this$0.mControl.setTouchEnabled(true);
        }
    }
}
