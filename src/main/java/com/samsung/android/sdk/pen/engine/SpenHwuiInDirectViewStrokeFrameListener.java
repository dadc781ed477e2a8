/*
 * Receives stroke frame results and clears the view's mStrokeFrame in both cases. On completion it
 * appends, shows and marks the container before redrawing and forwarding to the view's listener.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectContainer;

class SpenHwuiInDirectViewStrokeFrameListener implements SpenStrokeFrameListener {
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectViewStrokeFrameListener(SpenHwuiInDirectView view) {
        this.this$0 = view;
    }

    public void onCompleted(int frameType, SpenObjectContainer container) {
        this.this$0.mStrokeFrame = null;
        // A container marked 1 is appended to the page and then marked 2, so a later completion
        // with the same container does not append it again.
        if (container.getExtraDataInt("STROKE_FRAME") == 1) {
            this.this$0.mPageDoc.appendObject(container);
        }
        container.setVisibility(true);
        container.setExtraDataInt("STROKE_FRAME", 2);
        // Frame type 0 shows child 0 and hides child 1, and type 1 does the reverse; other types
        // leave the children and mStrokeFrameType as they were.
        if (frameType == 0) {
            container.getObject(0).setVisibility(true);
            container.getObject(1).setVisibility(false);
            this.this$0.mStrokeFrameType = frameType;
        } else if (frameType == 1) {
            container.getObject(1).setVisibility(true);
            container.getObject(0).setVisibility(false);
            this.this$0.mStrokeFrameType = frameType;
        }
        this.this$0.update();
        if (this.this$0.mUpdateStrokeFrameListener != null) {
            this.this$0.mUpdateStrokeFrameListener.onCompleted(frameType, container);
        }
    }

    public void onCanceled(int frameType, SpenObjectContainer container) {
        this.this$0.mStrokeFrame = null;
        // Only an even frame type with a container makes it visible and redraws; the listener is
        // told in every case.
        if ((frameType & 1) == 0 && container != null) {
            container.setVisibility(true);
            this.this$0.update();
        }
        if (this.this$0.mUpdateStrokeFrameListener != null) {
            this.this$0.mUpdateStrokeFrameListener.onCanceled(frameType, container);
        }
    }
}
