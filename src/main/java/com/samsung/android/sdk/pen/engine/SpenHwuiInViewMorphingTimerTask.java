/*
 * Timer task that refreshes the morphing handler's zoom ratio and page, then posts the view's
 * temporary strokes to it as the object of a message.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Message;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

import java.util.ArrayList;
import java.util.TimerTask;

class SpenHwuiInViewMorphingTimerTask extends TimerTask {
    final SpenHwuiInView view;

    SpenHwuiInViewMorphingTimerTask(SpenHwuiInView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.mMorphingAnimationHandler != null) {
            view.mMorphingAnimationHandler.setZoomRatio(view.getZoomRatio());
            view.mMorphingAnimationHandler.setPageDoc(view.mPageDoc);

            ArrayList<SpenObjectStroke> strokeList = view.getTemporaryStroke();
            // The task runs on the timer thread; sendMessage delivers the strokes on the handler's
            // own looper thread.
            Message msg = new Message();
            msg.obj = strokeList;
            view.mMorphingAnimationHandler.sendMessage(msg);
        }
    }
}
