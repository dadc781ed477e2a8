/*
 * Handles the result of a stroke-frame operation for the outer view. On completion it may append
 * the container to the page, makes it visible and updates its STROKE_FRAME marker. It then shows
 * one of the container's first two children by result type, redraws, and forwards the result to
 * the user's listener. Cancel also forwards the result, and both paths first clear the outer
 * view's pending frame.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectContainer;

class SpenInDirectView$1 implements SpenStrokeFrameListener
{
    final SpenInDirectView outer;

    SpenInDirectView$1( final SpenInDirectView outer ) {
        this.outer = outer;
    }
    
    @Override
    public void onCompleted( final int type, final SpenObjectContainer spenObjectContainer ) {
        // Both callbacks clear the outer reference first, so the frame is dropped before any
        // listener is told.
        this.outer.mStrokeFrame = null;
        // Only a container marked 1 is appended, and the marker is set to 2 below, so a container
        // reported again is not appended a second time.
        if ( spenObjectContainer.getExtraDataInt( "STROKE_FRAME" ) == 1 ) {
            this.outer.mPageDoc.appendObject( spenObjectContainer );
        }
        spenObjectContainer.setVisibility( true );
        spenObjectContainer.setExtraDataInt( "STROKE_FRAME", 2 );
        // Children 0 and 1 are shown one at a time by type; for any other type neither child
        // changes and mStrokeFrameType keeps its old value.
        if ( type == 0 ) {
            spenObjectContainer.getObject( 0 ).setVisibility( true );
            spenObjectContainer.getObject( 1 ).setVisibility( false );
            this.outer.mStrokeFrameType = type;
        }
        else if ( type == 1 ) {
            spenObjectContainer.getObject( 1 ).setVisibility( true );
            spenObjectContainer.getObject( 0 ).setVisibility( false );
            this.outer.mStrokeFrameType = type;
        }
        this.outer.update();
        if ( this.outer.mUpdateStrokeFrameListener != null ) {
            this.outer.mUpdateStrokeFrameListener.onCompleted( type, spenObjectContainer );
        }
    }
    
    @Override
    public void onCanceled( final int cancelType, final SpenObjectContainer spenObjectContainer ) {
        this.outer.mStrokeFrame = null;
        // The container is shown and redrawn only when bit 0 of cancelType is clear and a
        // container exists; the listener is told in every case.
        if ( ( cancelType & 0x1 ) == 0x0 && spenObjectContainer != null ) {
            spenObjectContainer.setVisibility( true );
            this.outer.update();
        }
        if ( this.outer.mUpdateStrokeFrameListener != null ) {
            this.outer.mUpdateStrokeFrameListener.onCanceled( cancelType, spenObjectContainer );
        }
    }
}
