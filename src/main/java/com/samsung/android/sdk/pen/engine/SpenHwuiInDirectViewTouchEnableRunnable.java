/*
 * Re-enables touch on the view's current control when run; if no control is open by then, it does
 * nothing.
 */
package com.samsung.android.sdk.pen.engine;

class SpenHwuiInDirectViewTouchEnableRunnable implements Runnable {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectViewTouchEnableRunnable(SpenHwuiInDirectView view) {
        this.this$0 = view;
    }

    public void run() {
        if (this.this$0.mControl != null) {
            this.this$0.mControl.setTouchEnabled(true);
        }
    }
}
