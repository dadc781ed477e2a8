/*
 * Turns touch back on for the view's selection control when run, if a control is still open.
 */
package com.samsung.android.sdk.pen.engine;

class SpenHwuiInViewTouchEnableRunnable implements Runnable {
    final SpenHwuiInView view;

    SpenHwuiInViewTouchEnableRunnable(SpenHwuiInView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.mControl != null) {
            view.mControl.setTouchEnabled(true);
        }
    }
}
