/*
 * Starts an animated zoom on a qualifying double tap; every method returns false, so no tap event
 * is reported as consumed.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SpenInDirectView$OnGestureDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final SpenInDirectView outer;

    SpenInDirectView$OnGestureDoubleTapListener(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent motionEvent) {
        // Zoom needs a zoomable view, double-tap zoom enabled, a first pointer whose tool maps to
        // action 1, and no open control.
        if ( outer.isZoomable() && outer.mIsDoubleTap && outer.getToolTypeAction( motionEvent.getToolType( 0 ) ) == 1 && outer.mControl == null ) {
            Log.d( "SpenInDirectView", "one finger double tab" );
            float zoom;
            // The target toggles: a bitmap that fills the screen width goes to 1.5 times
            // fit-to-width, otherwise back to fit-to-width. E.g. screen 1080 and bitmap 720 give
            // 2.25 or 1.5.
            if ( outer.mRatioBitmapWidth == outer.mScreenWidth ) {
                zoom = outer.mScreenWidth * 1.5f / outer.mBitmapWidth;
            } else {
                zoom = ( float )outer.mScreenWidth / outer.mBitmapWidth;
            }
            // Without a zoom animation object the double tap has no effect.
            if ( outer.mSpenZoomAnimation != null ) {
                outer.mSpenZoomAnimation.startAnimation( motionEvent.getX(), motionEvent.getY(), outer.mRatio, zoom );
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent( final MotionEvent motionEvent ) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed( final MotionEvent motionEvent ) {
        return false;
    }
}
