/*
 * Redraws the canvas of the weakly referenced view for any message it receives; once the view has
 * been collected the message does nothing.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SpenHwuiInView$UpdateHandler extends Handler {
    private final WeakReference<SpenHwuiInView> mSpenView;

    SpenHwuiInView$UpdateHandler(SpenHwuiInView view) {
        this.mSpenView = new WeakReference<>(view);
    }

    public void handleMessage(Message message) {
        SpenHwuiInView view = this.mSpenView.get();
        if (view != null) {
            view.onUpdateCanvas(null, false);
        }

    }
}
