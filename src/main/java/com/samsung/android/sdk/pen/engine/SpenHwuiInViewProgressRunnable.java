/*
 * Runnable that lets native code process its pending UI-thread work, and does nothing once the
 * native canvas handle is 0.
 */
package com.samsung.android.sdk.pen.engine;

class SpenHwuiInViewProgressRunnable implements Runnable {
    final SpenHwuiInView view;

    SpenHwuiInViewProgressRunnable(SpenHwuiInView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.nativeCanvas != 0L) {
            SpenHwuiInView.Native_progressUiThread(view.nativeCanvas);
        }
    }
}
