/*
 * Connects the page drag handler to SpenHwuiInView: drag progress is drawn by sending the drag
 * state and rectangles to the native canvas, and a finished drag rotates the previous, current and
 * next page documents. Drag, release and finish events are forwarded to the view's page drag
 * listener when one is set. After onFinish the canvas is redrawn and mIsSkipTouch is cleared so
 * touches are handled again; onFinished resets the native drag state to 0.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

class SpenHwuiInView$OnPageDragListener implements SpenGLPageDragHandler$Listener {
    final SpenHwuiInView spenView;

    SpenHwuiInView$OnPageDragListener(SpenHwuiInView view) {
        this.spenView = view;
    }

    public void onUpdate() {
        if (this.spenView.nativeCanvas != 0L) {
            this.spenView.onUpdateCanvas(null, false);
        }

    }

    public void onDrag() {
        if (this.spenView.mPageDragListener != null) {
            this.spenView.mPageDragListener.onDrag();
        }

    }

    /**
     * The direction text only feeds the log; 0 is logged as left, 1 as right and anything else as
     * none.
     */
    public void onRelease(int direction) {
        if (this.spenView.mPageDragListener != null) {
            Log.v("SpenHwuiInView", "page drag: onRelease " + (direction == 0 ? "left" : (direction == 1 ? "right" : "none")));
            this.spenView.mPageDragListener.onRelease(direction);
        }

    }

    /**
     * Direction 0 makes the previous page current and direction 1 the next page; any other value
     * keeps the page and reports 2. The three references rotate through swapDoc so none is lost:
     * for 0, previous becomes current, current becomes next and the old next takes the previous
     * slot. Bitmap size is reread from the new page, and deltaZoomSizeChanged runs even when no
     * neighbouring page existed.
     */
    public void onFinish(int direction, float offset) {
        if (this.spenView.nativeCanvas != 0L) {
            SpenPageDoc swapDoc;
            if (direction == 0) {
                if (this.spenView.mPrevPageDoc != null) {
                    swapDoc = this.spenView.mNextPageDoc;
                    this.spenView.mNextPageDoc = this.spenView.mPageDoc;
                    this.spenView.mPageDoc = this.spenView.mPrevPageDoc;
                    this.spenView.mPrevPageDoc = swapDoc;
                    this.spenView.Native_loadCachePageDoc(this.spenView.nativeCanvas, 0);
                    this.spenView.mBitmapWidth = this.spenView.mPageDoc.getWidth();
                    this.spenView.mBitmapHeight = this.spenView.mPageDoc.getHeight();
                }

                this.spenView.deltaZoomSizeChanged();
                if (this.spenView.mPageDragListener != null) {
                    Log.v("SpenHwuiInView", "page drag: onFinish left");
                    this.spenView.mPageDragListener.onFinish(0);
                }
            } else if (direction == 1) {
                if (this.spenView.mNextPageDoc != null) {
                    swapDoc = this.spenView.mPrevPageDoc;
                    this.spenView.mPrevPageDoc = this.spenView.mPageDoc;
                    this.spenView.mPageDoc = this.spenView.mNextPageDoc;
                    this.spenView.mNextPageDoc = swapDoc;
                    this.spenView.Native_loadCachePageDoc(this.spenView.nativeCanvas, 1);
                    this.spenView.mBitmapWidth = this.spenView.mPageDoc.getWidth();
                    this.spenView.mBitmapHeight = this.spenView.mPageDoc.getHeight();
                }

                this.spenView.deltaZoomSizeChanged();
                if (this.spenView.mPageDragListener != null) {
                    Log.v("SpenHwuiInView", "page drag: onFinish right");
                    this.spenView.mPageDragListener.onFinish(1);
                }
            } else {
                Log.v("SpenHwuiInView", "page drag: onFinish none");
                if (this.spenView.mPageDragListener != null) {
                    this.spenView.mPageDragListener.onFinish(2);
                }
            }

            this.spenView.onUpdateCanvas(null, false);
            this.spenView.mIsSkipTouch = false;
        }

    }

    /**
     * Each frame creates the shadow drag bitmap, sets the drag state and passes the five
     * rectangles as RectF copies; skipUpdate leaves out the screen redraw so the caller can decide
     * when to refresh.
     */
    public void onDrawAnimation(Rect rect1, Rect rect2, Rect rect3, Rect rect4, Rect rect5, int dragState, boolean skipUpdate) {
        if (this.spenView.nativeCanvas != 0L) {
            this.spenView.createShadowDragBitmap();
            this.spenView.Native_setDragState(this.spenView.nativeCanvas, dragState);
            this.spenView.Native_updateDragRects(this.spenView.nativeCanvas, new RectF(rect1), new RectF(rect2), new RectF(rect3), new RectF(rect4), new RectF(rect5));
            if (!skipUpdate) {
                this.spenView.Native_updateScreen(this.spenView.nativeCanvas);
            }
        }

    }

    public void onFinished() {
        if (this.spenView.nativeCanvas != 0L) {
            Log.d("SpenHwuiInView", "page drag: onFinished()");
            this.spenView.Native_setDragState(this.spenView.nativeCanvas, 0);
        }

    }
}
