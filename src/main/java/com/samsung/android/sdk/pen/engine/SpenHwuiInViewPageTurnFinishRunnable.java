/*
 * Finishes a page-turn animation. If the native canvas exists, it notifies the page-effect
 * listener, stops the native page animation, refreshes the note pad and redraws; without a canvas
 * it only logs a warning.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;

class SpenHwuiInViewPageTurnFinishRunnable implements Runnable {
    final SpenHwuiInView view;

    SpenHwuiInViewPageTurnFinishRunnable(SpenHwuiInView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.nativeCanvas == 0) {
            Log.w("SpenHwuiInView", "in animation mUpdateHandler.post() nativeCanvas == 0");
            return;
        }
        if (view.mPageEffectListener != null) {
            view.mPageEffectListener.onFinish();
        }
        SpenHwuiInView.Native_onPageAnimationStop(view.nativeCanvas);
        view.updateNotepad();
        SpenHwuiInView.Native_updateScreen(view.nativeCanvas);
        Log.i("SpenHwuiInView", "animation onFinish page turn call");
    }
}
