/*
 * Finishes a page turn effect: the page effect listener is told first, then the native page
 * animation stops and the canvas is updated with null and false.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;

class SpenHwuiInDirectViewPageEffectFinishRunnable implements Runnable {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectViewPageEffectFinishRunnable(SpenHwuiInDirectView view) {
        this.this$0 = view;
    }

    public void run() {
        // Without a native handle the listener is not told either.
        if (this.this$0.nativeDirect == 0) {
            Log.w("SpenHwuiInDirectView", "in animation mUpdateHandler.post() nativeDirect == 0");
            return;
        }
        if (this.this$0.mPageEffectListener != null) {
            this.this$0.mPageEffectListener.onFinish();
        }
        SpenHwuiInDirectView.Native_onPageAnimationStop(this.this$0.nativeDirect);
        this.this$0.onUpdateCanvas(null, false);
        Log.i("SpenHwuiInDirectView", "animation onFinish page turn call");
    }
}
