/*
 * Timer task that gives the morphing handler the current zoom ratio and page. It then gathers the
 * native temporary stroke objects into a new list and sends that list as a message's obj. It does
 * nothing while the handler is null.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.Message;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;
import java.util.TimerTask;

class SpenInDirectView$3 extends TimerTask {
    final SpenInDirectView outer;

    SpenInDirectView$3(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (this.outer.mMorphingAnimationHandler != null) {
            this.outer.mMorphingAnimationHandler.setZoomRatio(this.outer.getZoomRatio());
            this.outer.mMorphingAnimationHandler.setPageDoc(this.outer.mPageDoc);
            final ArrayList<SpenObjectBase> list = new ArrayList<SpenObjectBase>();
            SpenInDirectView.Native_getTemporaryStroke(this.outer.nativeDirect, list);
            // Zoom ratio and page are set before the message is sent, so the handler gets values
            // current at send time.
            final Message message = new Message();
            message.obj = list;
            this.outer.mMorphingAnimationHandler.sendMessage(message);
        }
    }
}
