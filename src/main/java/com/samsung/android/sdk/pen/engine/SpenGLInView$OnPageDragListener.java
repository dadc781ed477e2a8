/*
 * Connects the page-drag handler to the owning view. It forwards drag, release and finish events
 * to the view's page-drag listener and drives the native canvas's drag rendering. When a drag
 * finishes on a neighbouring page, the view's previous, current and next page references rotate,
 * the native side loads the matching cached page, and the sizes are recalculated. Position 0 is
 * logged as left, 1 as right and anything else as none.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

class SpenGLInView$OnPageDragListener implements SpenGLPageDragHandler$Listener {
    final SpenGLInView this$0;

    SpenGLInView$OnPageDragListener(SpenGLInView view) {
        this.this$0 = view;
    }

    public void onUpdate() {
        if (this.this$0.nativeCanvas != 0) {
            this.this$0.onUpdateCanvas();
        }
    }

    public void onDrag() {
        if (this.this$0.mPageDragListener != null) {
            this.this$0.mPageDragListener.onDrag();
        }
    }

    public void onRelease(int position) {
        if (this.this$0.mPageDragListener != null) {
            String direction;
            if (position == 0) {
                direction = "left";
            } else if (position == 1) {
                direction = "right";
            } else {
                direction = "none";
            }
            Log.v("SpenGLInView", "page drag: onRelease " + direction);
            this.this$0.mPageDragListener.onRelease(position);
        }
    }

    public void onFinish(int position, float velocity) {
        if (this.this$0.nativeCanvas != 0) {
            if (position == 0) {
                if (this.this$0.mPrevPageDoc != null) {
                    // For position 0, the previous page becomes current, the old current becomes
                    // next, and the old next moves into the previous slot. Native_loadCachePageDoc
                    // then gets 0, and the bitmap sizes follow the new current page.
                    SpenPageDoc pageTemp = this.this$0.mNextPageDoc;
                    this.this$0.mNextPageDoc = this.this$0.mPageDoc;
                    this.this$0.mPageDoc = this.this$0.mPrevPageDoc;
                    this.this$0.mPrevPageDoc = pageTemp;
                    SpenGLInView.Native_loadCachePageDoc(this.this$0.nativeCanvas, 0);
                    this.this$0.mBitmapWidth = this.this$0.mPageDoc.getWidth();
                    this.this$0.mBitmapHeight = this.this$0.mPageDoc.getHeight();
                }
                // This runs even when there is no previous page; the pages then stay as they were,
                // but the listener is still given 0.
                this.this$0.deltaZoomSizeChanged();
                if (this.this$0.mPageDragListener != null) {
                    Log.v("SpenGLInView", "page drag: onFinish left");
                    this.this$0.mPageDragListener.onFinish(0);
                }
            } else if (position == 1) {
                if (this.this$0.mNextPageDoc != null) {
                    // Mirror of the left case: next becomes current, the old current becomes
                    // previous, and the old previous moves into the next slot, with native given
                    // 1.
                    SpenPageDoc pageTemp2 = this.this$0.mPrevPageDoc;
                    this.this$0.mPrevPageDoc = this.this$0.mPageDoc;
                    this.this$0.mPageDoc = this.this$0.mNextPageDoc;
                    this.this$0.mNextPageDoc = pageTemp2;
                    SpenGLInView.Native_loadCachePageDoc(this.this$0.nativeCanvas, 1);
                    this.this$0.mBitmapWidth = this.this$0.mPageDoc.getWidth();
                    this.this$0.mBitmapHeight = this.this$0.mPageDoc.getHeight();
                }
                this.this$0.deltaZoomSizeChanged();
                if (this.this$0.mPageDragListener != null) {
                    Log.v("SpenGLInView", "page drag: onFinish right");
                    this.this$0.mPageDragListener.onFinish(1);
                }
            } else {
                Log.v("SpenGLInView", "page drag: onFinish none");
                if (this.this$0.mPageDragListener != null) {
                    // Any other position reports 2 to the listener without touching the pages, the
                    // sizes or the zoom.
                    this.this$0.mPageDragListener.onFinish(2);
                }
            }
            // For every position, including none, the canvas is refreshed and mIsSkipTouch is
            // cleared.
            this.this$0.onUpdateCanvas();
            this.this$0.mIsSkipTouch = false;
        }
    }

    public void onDrawAnimation(Rect backRc, Rect frontRc, Rect prevShadeRc, Rect nextShadeRc, Rect touchEdgeRc, int touchType, boolean isUpdateFirst) {
        if (this.this$0.nativeCanvas != 0) {
            // Each frame rebuilds the shadow bitmap, sets the native drag state to touchType and
            // passes the five rects as RectF. The screen is redrawn here only when isUpdateFirst
            // is false.
            this.this$0.createShadowDragBitmap();
            SpenGLInView.Native_setDragState(this.this$0.nativeCanvas, touchType);
            SpenGLInView.Native_updateDragRects(this.this$0.nativeCanvas, new RectF(backRc), new RectF(frontRc), new RectF(prevShadeRc), new RectF(nextShadeRc), new RectF(touchEdgeRc));
            if (!isUpdateFirst) {
                SpenGLInView.Native_updateScreen(this.this$0.nativeCanvas);
            }
        }
    }

    public void onFinished() {
        if (this.this$0.nativeCanvas != 0) {
            Log.d("SpenGLInView", "page drag: onFinished()");
            // Resets the native drag state to 0 once the drag is over.
            SpenGLInView.Native_setDragState(this.this$0.nativeCanvas, 0);
        }
    }
}
