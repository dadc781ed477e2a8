/*
 * Runs on a Timer's background thread and refreshes the morphing handler's zoom ratio and page. It
 * reads the current temporary strokes from native code into a new list and sends that list to the
 * handler as a message's obj. The animation work then happens on the handler's thread.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Message;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;
import java.util.TimerTask;

class SpenHwuiInDirectViewMorphingTimerTask extends TimerTask {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectViewMorphingTimerTask(SpenHwuiInDirectView view) {
        this.this$0 = view;
    }

    public void run() {
        if (this.this$0.mMorphingAnimationHandler != null) {
            this.this$0.mMorphingAnimationHandler.setZoomRatio(this.this$0.getZoomRatio());
            this.this$0.mMorphingAnimationHandler.setPageDoc(this.this$0.mPageDoc);
            ArrayList<SpenObjectBase> outList = new ArrayList();
            SpenHwuiInDirectView.Native_getTemporaryStroke(this.this$0.nativeDirect, outList);
            Message msg = new Message();
            msg.obj = outList;
            this.this$0.mMorphingAnimationHandler.sendMessage(msg);
        }
    }
}
