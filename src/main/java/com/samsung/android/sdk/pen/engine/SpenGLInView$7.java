/*
 * Timer task that feeds the morphing animation handler. It refreshes the handler's zoom ratio and
 * page document, then sends the view's current temporary strokes as the message object.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Message;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;

import java.util.ArrayList;
import java.util.TimerTask;

class SpenGLInView$7 extends TimerTask {
    final SpenGLInView this$0;

    SpenGLInView$7(SpenGLInView view) {
        this.this$0 = view;
    }

    /**
     * This runs on the timer's thread; sendMessage hands the list to the handler's own looper
     * thread, and nothing is sent while the handler is null.
     */
    public void run() {
        if (this.this$0.mMorphingAnimationHandler != null) {
            this.this$0.mMorphingAnimationHandler.setZoomRatio(this.this$0.getZoomRatio());
            this.this$0.mMorphingAnimationHandler.setPageDoc(this.this$0.mPageDoc);
            ArrayList<SpenObjectStroke> list = this.this$0.getTemporaryStroke();
            Message m = new Message();
            m.obj = list;
            this.this$0.mMorphingAnimationHandler.sendMessage(m);
        }
    }
}
