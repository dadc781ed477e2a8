/*
 * Relays events from a selection control back to the enclosing SpenHwuiInDirectView, mostly by
 * reading and changing that view's fields and then forwarding to the optional outer control
 * listener. Closing tears down the control and clears the page selection before notifying. Object
 * changes trigger a redraw. Visibility changes either call native code at once or schedule a
 * runnable on the view's text update handler. Coordinate and scroll requests are answered from the
 * view's screen, pan and zoom state, while pixel and background requests get fixed answers.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenHwuiInDirectView$BaseControlListener implements SpenControlBase$ActionListener {
    /**
     * Enclosing view whose fields and native handle every callback here reads or writes.
     */
    final /* synthetic */ SpenHwuiInDirectView this$0;

    SpenHwuiInDirectView$BaseControlListener(SpenHwuiInDirectView this$0) {
        this.this$0 = this$0;
    }

    /**
     * Teardown order matters: the control leaves the layout and the page selection is cleared
     * before mControl is nulled and the outer listener is told, so the listener sees a view with
     * no control.
     */
    public void onClosed(ArrayList<SpenObjectBase> selectedObjectList) {
        Log.d("SpenHwuiInDirectView", "BaseControlListener onClosed");
        if (!(this.this$0.mControl == null || this.this$0.mParentLayout == null)) {
            this.this$0.mParentLayout.removeView(this.this$0.mControl);
        }
        // Selection clearing is skipped for a missing or invalid page, and any exception it throws
        // is printed without stopping the rest of the teardown.
        if (this.this$0.mPageDoc != null && this.this$0.mPageDoc.isValid()) {
            try {
                this.this$0.mPageDoc.selectObject((SpenObjectBase) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.this$0.mControl = null;
        if (this.this$0.mControlListener != null) {
            this.this$0.mControlListener.onClosed(selectedObjectList);
        }
        // A redraw follows only when the valid page still holds at least one object, counted with
        // the argument true.
        if (!(this.this$0.mPageDoc == null || !this.this$0.mPageDoc.isValid() || this.this$0.mPageDoc.getObjectCount(true) <= 0)) {
            this.this$0.update();
        }
    }

    public void onObjectChanged(ArrayList<SpenObjectBase> reShapeObjectList) {
        Log.d("SpenHwuiInDirectView", "onObjectChanged");
        // Needs both a live native handle and an open control; otherwise the change is neither
        // forwarded nor redrawn.
        if (this.this$0.nativeDirect != 0 && this.this$0.mControl != null) {
            if (this.this$0.mControlListener != null) {
                this.this$0.mControlListener.onObjectChanged(reShapeObjectList);
            }
            this.this$0.update();
        }
    }

    /**
     * The third flag is logged as drawImmediately; when set, native code updates visibility at
     * once for the control's own object rather than the first list item, and no runnable is
     * scheduled.
     */
    public void onVisibleUpdated(ArrayList<SpenObjectBase> list, boolean visibility, boolean delay) {
        Log.d("SpenHwuiInDirectView", "onVisibleUpdated : visible = " + (visibility ? "true" : "false") + ", drawImmediately = " + (delay ? "true" : "false"));
        if (list == null) {
            Log.d("SpenHwuiInDirectView", "onVisibleUpdated : objectList is null.");
        } else if (list.size() == 0 || list.get(0) == null) {
            Log.d("SpenHwuiInDirectView", "onVisibleUpdated : the size of list is zero.");
        } else {
            SpenHwuiInDirectView$UpdateRunnable updateRunnable;
            if (!visibility) {
                // Hiding cancels any pending show so that a late show cannot undo this hide; the
                // show branch mirrors this by cancelling a pending hide.
                if (this.this$0.mTextVisibleUpdateRunnable != null) {
                    this.this$0.mTextUpdateHandler.removeCallbacks(this.this$0.mTextVisibleUpdateRunnable);
                }
                if (delay) {
                    Log.d("SpenHwuiInDirectView", "onVisibleUpdated : handle = " + this.this$0.mControl.getObjectBase().getRuntimeHandle());
                    SpenHwuiInDirectView.Native_inVisibleUpdate(this.this$0.nativeDirect, this.this$0.mControl.getObjectBase().getRuntimeHandle(), false, false);
                    return;
                }
                // One hide runnable is reused: it is created on first use and afterwards given the
                // current page and first object, so every still-pending post of it runs with the
                // newest values.
                if (this.this$0.mTextInvisibleUpdateRunnable == null) {
                    this.this$0.mTextInvisibleUpdateRunnable = new SpenHwuiInDirectView$UpdateRunnable(this.this$0, this.this$0.mPageDoc, (SpenObjectBase) list.get(0), false);
                } else {
                    updateRunnable = this.this$0.mTextInvisibleUpdateRunnable;
                    updateRunnable.setPageDoc(this.this$0.mPageDoc);
                    updateRunnable = this.this$0.mTextInvisibleUpdateRunnable;
                    updateRunnable.setObject((SpenObjectBase) list.get(0));
                }
                // Runs 20 ms later on the text update handler.
                this.this$0.mTextUpdateHandler.postDelayed(this.this$0.mTextInvisibleUpdateRunnable, 20);
            } else if (visibility) {
                if (this.this$0.mTextInvisibleUpdateRunnable != null) {
                    this.this$0.mTextUpdateHandler.removeCallbacks(this.this$0.mTextInvisibleUpdateRunnable);
                }
                if (delay) {
                    Log.d("SpenHwuiInDirectView", "onVisibleUpdated : handle = " + this.this$0.mControl.getObjectBase().getRuntimeHandle());
                    // Passes true for both trailing flags, where the hide branch passes false for
                    // both.
                    SpenHwuiInDirectView.Native_inVisibleUpdate(this.this$0.nativeDirect, this.this$0.mControl.getObjectBase().getRuntimeHandle(), true, true);
                    return;
                }
                if (this.this$0.mTextVisibleUpdateRunnable == null) {
                    this.this$0.mTextVisibleUpdateRunnable = new SpenHwuiInDirectView$UpdateRunnable(this.this$0, this.this$0.mPageDoc, (SpenObjectBase) list.get(0), true);
                } else {
                    updateRunnable = this.this$0.mTextVisibleUpdateRunnable;
                    updateRunnable.setPageDoc(this.this$0.mPageDoc);
                    updateRunnable = this.this$0.mTextVisibleUpdateRunnable;
                    updateRunnable.setObject((SpenObjectBase) list.get(0));
                }
                this.this$0.mTextUpdateHandler.postDelayed(this.this$0.mTextVisibleUpdateRunnable, 20);
            }
        }
    }

    public void onRotationChanged(float rotation, SpenObjectBase targetObject) {
        if (this.this$0.mControlListener != null) {
            this.this$0.mControlListener.onRotationChanged(rotation, targetObject);
        }
    }

    public void onRectChanged(RectF rect, SpenObjectBase targetObject) {
        if (this.this$0.mControlListener != null) {
            this.this$0.mControlListener.onRectChanged(rect, targetObject);
        }
    }

    public void onMenuSelected(ArrayList<SpenObjectBase> selectedObjectList, int menuId) {
        if (this.this$0.mControlListener != null) {
            this.this$0.mControlListener.onMenuSelected(selectedObjectList, menuId);
        }
    }

    public void onRequestCoordinateInfo(SpenControlBase$CoordinateInfo coordiateInfo) {
        // The frame starts at the screen start point and extends by mRtoBmpItstScrWidth and
        // mRtoBmpItstScrHeight, e.g. start (0, 120) with 1080 x 1600 gives (0, 120, 1080, 1720).
        coordiateInfo.frameRect.set((float) this.this$0.mScreenStartX, (float) this.this$0.mScreenStartY, ((float) this.this$0.mScreenStartX) + this.this$0.mRtoBmpItstScrWidth, ((float) this.this$0.mScreenStartY) + this.this$0.mRtoBmpItstScrHeight);
        coordiateInfo.pan = this.this$0.getPan();
        coordiateInfo.zoomRatio = this.this$0.getZoomRatio();
    }

    /**
     * Deltas are added to the current native pan, e.g. pan (100, 50) plus (10, -5) becomes (110,
     * 45); nothing happens without a native handle.
     */
    public void onRequestScroll(float x, float y) {
        if (this.this$0.nativeDirect != 0) {
            PointF pan = new PointF();
            SpenHwuiInDirectView.Native_getPan(this.this$0.nativeDirect, pan);
            pan.x += x;
            pan.y += y;
            // The last native flag is true for an editable text box, otherwise only when mRatio is
            // exactly 1.0.
            if (this.this$0.isEditableTextBox()) {
                SpenHwuiInDirectView.Native_setPan(this.this$0.nativeDirect, pan.x, pan.y, true);
            } else {
                long nativeDirect = this.this$0.nativeDirect;
                float f = pan.x;
                float f2 = pan.y;
                boolean z = this.this$0.mRatio == 1.0f;
                SpenHwuiInDirectView.Native_setPan(nativeDirect, f, f2, z);
            }
        }
    }

    /**
     * Always answers 0, whatever the coordinates.
     */
    public int onRequestPixel(int x, int y) {
        return 0;
    }

    public Bitmap onRequestBackground() {
        return null;
    }

    /**
     * Returns null when the view has no hover pointer.
     */
    public Drawable onRequestHoveringImage() {
        if (this.this$0.mHoverPointer == null) {
            return null;
        }
        return this.this$0.mHoverPointer.getPointerDrawable();
    }
}
