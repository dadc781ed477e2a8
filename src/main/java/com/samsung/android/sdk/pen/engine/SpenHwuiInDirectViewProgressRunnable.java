/*
 * Calls Native_progressUiThread for the view, but only while its native handle is non-zero, so a
 * run after the handle is cleared does nothing.
 */
package com.samsung.android.sdk.pen.engine;

class SpenHwuiInDirectViewProgressRunnable implements Runnable {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectViewProgressRunnable(SpenHwuiInDirectView view) {
        this.this$0 = view;
    }

    public void run() {
        if (this.this$0.nativeDirect != 0) {
            SpenHwuiInDirectView.Native_progressUiThread(this.this$0.nativeDirect);
        }
    }
}
