/*
 * Draws morphing animation frames on the outer view with an alpha that fades on each update and
 * resets when the animation finishes.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenInDirectView$OnMorphingAnimation implements SpenMorphingAnimationHandler$Listener
{
    final SpenInDirectView outer;
    /**
     * Alpha for the next frame, starting at 200.
     */
    private int mAlpha;
    
    SpenInDirectView$OnMorphingAnimation( final SpenInDirectView outer ) {
        this.outer = outer;
        this.mAlpha = 200;
    }
    
    @Override
    public void onUpdate( final ArrayList<SpenObjectBase> list, final ArrayList<SpenObjectBase> list2 ) {
        this.outer.drawTemporaryObject( list, list2, this.mAlpha );
        // Alpha drops 50 per frame with a floor of 50, so frames draw at 200, 150, 100, 50, then
        // 50 from then on.
        this.mAlpha -= 50;
        if ( this.mAlpha < 50 ) {
            this.mAlpha = 50;
        }
    }
    
    @Override
    public void onFinish() {
        this.outer.update();
        SpenInDirectView.Native_stopTemporaryStroke( this.outer.nativeDirect );
        // Resetting here makes the next animation start again at 200.
        this.mAlpha = 200;
    }
}
