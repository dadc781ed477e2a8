/*
 * Draws morphing frames of temporary objects with fading opacity, then clears the temporary
 * drawing when the animation finishes.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenHwuiInView$OnMorphingAnimation implements SpenMorphingAnimationHandler$Listener {
    private int mAlpha;
    final SpenHwuiInView view;

    SpenHwuiInView$OnMorphingAnimation(SpenHwuiInView view) {
        this.view = view;
        this.mAlpha = 200;
    }

    public void onUpdate(ArrayList<SpenObjectBase> strokes, ArrayList<SpenObjectBase> temporarys) {
        view.drawTemporaryObject(strokes, temporarys, this.mAlpha);
        // Each update draws first, then lowers alpha by 50 with a floor of 50, so the frames use
        // 200, 150, 100, 50, 50 and so on.
        this.mAlpha -= 50;
        if (this.mAlpha < 50) {
            this.mAlpha = 50;
        }    }

    public void onFinish() {
        view.update();
        view.stopTemporaryStroke();
        view.cancelStroke();
        // Resetting here makes the next animation start at 200 again.
        this.mAlpha = 200;
    }
}
