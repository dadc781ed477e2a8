/*
 * Relays auto-recognizer events to the owning view. Animation start redraws, opens a temporary
 * stroke and sets mIsMorphing. Each update draws the recognized objects at full alpha 255. Finish
 * redraws, stops and cancels the temporary stroke, then clears mIsMorphing.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenGLInView$3 implements SpenAutoRecognizer$Listener {
    final SpenGLInView this$0;

    SpenGLInView$3(SpenGLInView view) {
        this.this$0 = view;
    }

    public void onStartAnimation() {
        this.this$0.update();
        this.this$0.startTemporaryStroke();
        this.this$0.mIsMorphing = true;
    }

    public void onUpdate(ArrayList<SpenObjectBase> list) {
        this.this$0.drawTemporaryObject(list, new ArrayList(), 255);
    }

    public void onFinish() {
        this.this$0.update();
        this.this$0.stopTemporaryStroke();
        this.this$0.cancelStroke();
        this.this$0.mIsMorphing = false;
    }

    /**
     * Returns false once the view's recognition listener has been told the status, and true when
     * no such listener is set.
     */
    public boolean onRecognized(int status) {
        if (this.this$0.mAutoReconitionListener != null) {
            this.this$0.mAutoReconitionListener.onRecognized(status);
            return false;
        }
        return true;
    }
}
