/*
 * Wraps the auto recognizer's morphing animation in native calls. Start redraws, stops temporary
 * strokes, sizes the floating bitmap to the view bitmap and turns morphing on. Each update draws
 * the previous objects, and finish redraws and turns morphing off.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenHwuiInDirectViewAutoRecognizerListener implements SpenAutoRecognizer$Listener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectViewAutoRecognizerListener(SpenHwuiInDirectView view) {
        this.this$0 = view;
    }

    public void onStartAnimation() {
        this.this$0.update();
        SpenHwuiInDirectView.Native_stopTemporaryStroke(this.this$0.nativeDirect);
        SpenHwuiInDirectView.Native_setFloatingBitmapSize(this.this$0.nativeDirect, this.this$0.mBitmapWidth, this.this$0.mBitmapHeight);
        this.this$0.mIsMorphing = true;
        SpenHwuiInDirectView.Native_setMorphing(this.this$0.nativeDirect, this.this$0.mIsMorphing);
    }

    public void onUpdate(ArrayList<SpenObjectBase> morphingPrevObjectList) {
        // Draws at full alpha 255 with an empty second list, unlike the fading alpha used by the
        // morphing listener.
        SpenHwuiInDirectView.Native_drawTemporaryObject(this.this$0.nativeDirect, morphingPrevObjectList, new ArrayList(), 255);
    }

    public void onFinish() {
        this.this$0.update();
        SpenHwuiInDirectView.Native_stopTemporaryStroke(this.this$0.nativeDirect);
        this.this$0.mIsMorphing = false;
        SpenHwuiInDirectView.Native_setMorphing(this.this$0.nativeDirect, this.this$0.mIsMorphing);
    }

    /**
     * Returns false after notifying a set listener, and true when none is set.
     */
    public boolean onRecognized(int type) {
        if (this.this$0.mAutoReconitionListener != null) {
            this.this$0.mAutoReconitionListener.onRecognized(type);
            return false;
        }
        return true;
    }
}
