/*
 * Passes selected gestures from a gesture detector to the outer view. Flings go to the smart-scale
 * detector, while long presses and single tap-ups go to native code. The other callbacks do
 * nothing, and only onFling can report a gesture as handled.
 */
package com.samsung.android.sdk.pen.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SpenInDirectView$OnGestureListener implements GestureDetector.OnGestureListener {
    final SpenInDirectView outer;

    SpenInDirectView$OnGestureListener(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public boolean onDown( final MotionEvent motionEvent ) {
        return false;
    }

    @Override
    public boolean onFling( final MotionEvent motionEvent, final MotionEvent motionEvent2, final float velocityX, final float velocityY ) {
        boolean handled = true;
        // A fling counts as handled only with a first event whose tool maps to action 1 and an
        // existing smart-scale detector.
        if ( motionEvent == null || outer.getToolTypeAction( motionEvent.getToolType( 0 ) ) != 1 || outer.mSmartScaleGestureDetector == null ) {
            handled = false;
        } else {
            outer.mSmartScaleGestureDetector.onFling( motionEvent, motionEvent2, velocityX, velocityY );
        }
        return handled;
    }

    @Override
    public void onLongPress( final MotionEvent motionEvent ) {
        // Long presses are ignored while the native handle is 0 or touches are being skipped.
        if ( outer.nativeDirect != 0L && !outer.mIsSkipTouch ) {
            outer.mTouchMeasure.setPath( outer.mTouchPath, false );
            // If the touch path is longer than mMinStrokeLength, the press is treated as part of a
            // stroke and nothing fires.
            if ( !( outer.mTouchMeasure.getLength() > outer.mMinStrokeLength ) ) {
                if ( outer.mLongPressListener != null ) {
                    outer.mLongPressListener.onLongPressed( motionEvent );
                }
                // The user listener hears the press before native code, and the view is then
                // invalidated to show the result.
                SpenInDirectView.Native_onLongPress( outer.nativeDirect, motionEvent, motionEvent.getToolType( 0 ) );
                outer.mView.invalidate();
            }
        }
    }

    @Override
    public boolean onScroll( final MotionEvent motionEvent, final MotionEvent motionEvent2, final float distanceX, final float distanceY ) {
        return false;
    }

    @Override
    public void onShowPress( final MotionEvent motionEvent ) {
    }

    @Override
    public boolean onSingleTapUp( final MotionEvent motionEvent ) {
        if ( outer.nativeDirect != 0L ) {
            // Tap-ups reach native code whenever a handle exists, but are never reported as
            // consumed.
            SpenInDirectView.Native_onSingleTapUp( outer.nativeDirect, motionEvent, motionEvent.getToolType( 0 ) );
        }
        return false;
    }
}
