/*
 * Draws the morphing animation's previous and next objects as temporary objects with a fading
 * alpha, then redraws and stops temporary strokes when the animation ends.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenHwuiInDirectView$OnMorphingAnimation implements SpenMorphingAnimationHandler$Listener {
    final /* synthetic */ SpenHwuiInDirectView this$0;
    /**
     * Starts at 200 and drops by 50 after each drawn frame, floored at 50 (200, 150, 100, 50, 50);
     * onFinish resets it to 200 for the next animation.
     */
    private int mAlpha;

    SpenHwuiInDirectView$OnMorphingAnimation(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
        this.mAlpha = 200;
    }

    public void onUpdate(ArrayList<SpenObjectBase> morphingPrevObjectList, ArrayList<SpenObjectBase> morphingNextObjectList) {
        this.this$0.drawTemporaryObject(morphingPrevObjectList, morphingNextObjectList, this.mAlpha);
        this.mAlpha -= 50;
        if (this.mAlpha < 50) {
            this.mAlpha = 50;
        }
    }

    public void onFinish() {
        this.this$0.update();
        SpenHwuiInDirectView.Native_stopTemporaryStroke(this.this$0.nativeDirect);
        this.mAlpha = 200;
    }
}
