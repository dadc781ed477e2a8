/*
 * Redraws the canvas and then updates the note pad whenever a message arrives, ignoring the
 * message content. The view is held through a weak reference, so a pending message does not keep
 * it alive and does nothing once it is collected.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class SpenHwuiInView$SetPageDocHandler extends Handler {
    private final WeakReference<SpenHwuiInView> mSpenView;

    SpenHwuiInView$SetPageDocHandler(SpenHwuiInView view) {
        this.mSpenView = new WeakReference<>(view);
    }

    public void handleMessage(Message message) {
        SpenHwuiInView view = this.mSpenView.get();
        if (view != null) {
            Log.d("SpenHwuiInView", "SetPageDocHandler");
            view.onUpdateCanvas(null, false);
            view.updateNotepad();
        }

    }
}
