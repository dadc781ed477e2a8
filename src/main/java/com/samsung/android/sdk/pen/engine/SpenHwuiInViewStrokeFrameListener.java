/*
 * Applies stroke-frame results to the page. Completion appends the frame if needed, shows it,
 * picks which child object is visible, redraws and forwards. Cancellation may re-show the
 * container and then forwards.
 */
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenObjectContainer;

class SpenHwuiInViewStrokeFrameListener implements SpenStrokeFrameListener {
    final SpenHwuiInView view;

    SpenHwuiInViewStrokeFrameListener(SpenHwuiInView view) {
        this.view = view;
    }

    @Override
    public void onCompleted(int toolType, SpenObjectContainer strokeFrame) {
        view.mStrokeFrame = null;
        // Only frames tagged 1 are appended. The tag then becomes 2, so completing the same frame
        // again adds no second copy.
        if (strokeFrame.getExtraDataInt("STROKE_FRAME") == 1) {
            view.mPageDoc.appendObject(strokeFrame);
        }
        strokeFrame.setVisibility(true);
        strokeFrame.setExtraDataInt("STROKE_FRAME", 2);
        // Tool type 0 shows child 0 and hides child 1, and type 1 does the reverse. Other types
        // leave the children and mStrokeFrameType unchanged.
        if (toolType == 0) {
            strokeFrame.getObject(0).setVisibility(true);
            strokeFrame.getObject(1).setVisibility(false);
            view.mStrokeFrameType = toolType;

        } else if (toolType == 1) {
            strokeFrame.getObject(1).setVisibility(true);
            strokeFrame.getObject(0).setVisibility(false);
            view.mStrokeFrameType = toolType;
        }
        view.update();
        if (view.mUpdateStrokeFrameListener != null) {
            view.mUpdateStrokeFrameListener.onCompleted(toolType, strokeFrame);
        }

    }

    @Override
    public void onCanceled(int toolType, SpenObjectContainer container) {
        view.mStrokeFrame = null;
        // The container is shown again only for even tool types such as 0 or 2, not 1 or 3.
        if ((toolType & 1) == 0 && container != null) {
            container.setVisibility(true);
            view.update();
        }
        if (view.mUpdateStrokeFrameListener != null) {
            view.mUpdateStrokeFrameListener.onCanceled(toolType, container);
        }
    }
}
