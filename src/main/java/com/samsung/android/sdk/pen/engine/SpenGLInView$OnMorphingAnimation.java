/*
 * Draws morphing-animation frames through the owning view with an alpha that fades per frame. On
 * finish it redraws and ends and cancels the temporary stroke.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenGLInView$OnMorphingAnimation implements SpenMorphingAnimationHandler$Listener {
    /**
     * Starts at 200 and drops by 50 per update to a floor of 50, so frames draw at 200, 150, 100,
     * 50, 50 and so on; onFinish restores 200 for the next run.
     */
    private int mAlpha;
    final SpenGLInView this$0;

    SpenGLInView$OnMorphingAnimation(SpenGLInView view) {
        this.this$0 = view;
        this.mAlpha = 200;
    }

    public void onUpdate(ArrayList<SpenObjectBase> temporaryObject, ArrayList<SpenObjectBase> animationImage) {
        this.this$0.drawTemporaryObject(temporaryObject, animationImage, this.mAlpha);
        this.mAlpha -= 50;
        if (this.mAlpha < 50) {
            this.mAlpha = 50;
        }
    }

    public void onFinish() {
        this.this$0.update();
        this.this$0.stopTemporaryStroke();
        this.this$0.cancelStroke();
        this.mAlpha = 200;
    }
}
