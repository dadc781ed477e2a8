/*
 * Connects the on-canvas selection control to its owning view. On close it removes the control;
 * when objects change it redraws. It shows or hides the selected object through native code,
 * either at once or after a 20 ms delay. It also answers the control's requests for coordinates,
 * scrolling, background, hover image and pixels. All shared state is in the view's fields, which
 * this listener reads and writes directly. When the view's mControlListener is set, it receives
 * the close, change, rect, rotation and menu events.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.SurfaceView;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenHwuiInView$BaseControlListener implements SpenControlBase$ActionListener {
    final SpenHwuiInView view;

    SpenHwuiInView$BaseControlListener(SpenHwuiInView view) {
        this.view = view;
    }

    /**
     * The control is removed from the parent layout before the selection is cleared. mControl is
     * already null when the external listener runs. A redraw follows only while the page is valid
     * and still holds at least one object.
     */
    public void onClosed(ArrayList<SpenObjectBase> objectList) {
        Log.d("SpenHwuiInView", "BaseControlListener onClosed");        if (view.mControl != null) {
            if (view.mParentLayout != null) {
                view.mParentLayout.removeView(view.mControl);
            }
        }        if (view.mPageDoc != null && view.mPageDoc.isValid()) {
            try {
                // Clearing the selection may throw. The exception is printed and closing
                // continues, so mControl is still released.
                view.mPageDoc.selectObject((SpenObjectBase) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }        view.mControl = null;
        if (view.mControlListener != null) {
            view.mControlListener.onClosed(objectList);
        }        if (view.mPageDoc != null && view.mPageDoc.isValid() && view.mPageDoc.getObjectCount(true) > 0) {
            view.update();
        }    }

    public void onObjectChanged(ArrayList<SpenObjectBase> objectList) {
        // Events that arrive after the native canvas is gone or the control has closed are dropped
        // entirely, including the forwarding.
        Log.d("SpenHwuiInView", "onObjectChanged");        if (view.nativeCanvas != 0L && view.mControl != null) {
            if (view.mControlListener != null) {
                view.mControlListener.onObjectChanged(objectList);
            }            view.update();
        }
    }

    public void onVisibleUpdated(ArrayList<SpenObjectBase> objectList, boolean showAll, boolean enableUpdate) {
        // A null list, an empty list or a null first element only logs and changes nothing.
        Log.d("SpenHwuiInView", "onVisibleUpdated : visible = " + (showAll ? "true" : "false") + ", drawImmediately = " + (enableUpdate ? "true" : "false"));        if (objectList == null) {
            Log.d("SpenHwuiInView", "onVisibleUpdated : objectList is null.");
        } else {
            if (objectList.size() != 0 && objectList.get(0) != null) {
                // To hide, any pending show runnable is cancelled first so it cannot run after the
                // hide. With enableUpdate, native code is updated immediately, using the control's
                // own object handle rather than the list item.
                if (!showAll) {
                    if (view.mTextVisibleUpdateRunnable != null) {
                        view.mTextUpdateHandler.removeCallbacks(view.mTextVisibleUpdateRunnable);
                    }                    if (enableUpdate) {
                        Log.d("SpenHwuiInView", "onVisibleUpdated : handle = " + view.mControl.getObjectBase().getRuntimeHandle());
                        SpenHwuiInView.Native_inVisibleUpdate(view.nativeCanvas, view.mControl.getObjectBase().getRuntimeHandle(), false, false);
                    } else {
                        // One hide runnable is reused: it is created once, then pointed at the
                        // current page and first object, and posted 20 ms later.
                        if (view.mTextInvisibleUpdateRunnable == null) {
                            view.mTextInvisibleUpdateRunnable = new SpenHwuiInView$UpdateRunnable(view, view.mPageDoc, objectList.get(0), false);
                        } else {
                            view.mTextInvisibleUpdateRunnable.setPageDoc(view.mPageDoc);
                            view.mTextInvisibleUpdateRunnable.setObject(objectList.get(0));
                        }                        view.mTextUpdateHandler.postDelayed(view.mTextInvisibleUpdateRunnable, 20L);
                    }
                } else if (showAll) {
                    if (view.mTextInvisibleUpdateRunnable != null) {
                        view.mTextUpdateHandler.removeCallbacks(view.mTextInvisibleUpdateRunnable);
                    }                    if (enableUpdate) {
                        Log.d("SpenHwuiInView", "onVisibleUpdated : handle = " + view.mControl.getObjectBase().getRuntimeHandle());
                        SpenHwuiInView.Native_inVisibleUpdate(view.nativeCanvas, view.mControl.getObjectBase().getRuntimeHandle(), true, true);
                    } else {
                        if (view.mTextVisibleUpdateRunnable == null) {
                            view.mTextVisibleUpdateRunnable = new SpenHwuiInView$UpdateRunnable(view, view.mPageDoc, objectList.get(0), true);
                        } else {
                            view.mTextVisibleUpdateRunnable.setPageDoc(view.mPageDoc);
                            view.mTextVisibleUpdateRunnable.setObject(objectList.get(0));
                        }                        view.mTextUpdateHandler.postDelayed(view.mTextVisibleUpdateRunnable, 20L);
                    }
                }
            } else {
                Log.d("SpenHwuiInView", "onVisibleUpdated : the size of list is zero.");
            }        }    }

    public void onRectChanged(RectF rect, SpenObjectBase object) {
        if (view.mControlListener != null) {
            view.mControlListener.onRectChanged(rect, object);
        }    }

    public void onRotationChanged(float rotation, SpenObjectBase object) {
        if (view.mControlListener != null) {
            view.mControlListener.onRotationChanged(rotation, object);
        }    }

    public void onMenuSelected(ArrayList<SpenObjectBase> list, int itemId) {
        if (view.mControlListener != null) {
            view.mControlListener.onMenuSelected(list, itemId);
        }    }

    public void onRequestCoordinateInfo(SpenControlBase$CoordinateInfo info) {
        // The frame starts at the screen start offset and spans the bitmap-intersected screen
        // size. For example, start (10,20) and size 300x400 give (10,20)-(310,420).
        info.frameRect.set((float) view.mScreenStartX, (float) view.mScreenStartY, (float) (view.mScreenStartX + view.mRtoBmpItstScrWidth), (float) (view.mScreenStartY + view.mRtoBmpItstScrHeight));
        info.pan = view.getPan();
        info.zoomRatio = view.getZoomRatio();
    }

    /**
     * Scrolling is relative: the delta is added to the current native pan. For example, pan
     * (100,50) plus (5,-10) is set as (105,40).
     */
    public void onRequestScroll(float x, float y) {
        if (view.nativeCanvas != 0L) {
            PointF pan = new PointF();
            SpenHwuiInView.Native_getPan(view.nativeCanvas, pan);
            pan.x += x;
            pan.y += y;
            SpenHwuiInView.Native_setPan(view.nativeCanvas, pan.x, pan.y, true);
        }    }

    public Bitmap onRequestBackground() {
        // A captured bitmap is returned only when the backing view is a SurfaceView; otherwise the
        // result is null.
        return view.mView instanceof SurfaceView ? view.captureCurrentView(true) : null;
    }

    public Drawable onRequestHoveringImage() {
        return view.mHoverPointer == null ? null : view.mHoverPointer.getPointerDrawable();
    }

    /**
     * Without a native canvas the result is 0, which cannot be told apart from a real pixel value
     * of 0.
     */
    public int onRequestPixel(int x, int y) {
        if (view.nativeCanvas == 0L) {
            Log.e("SpenHwuiInView", "onRequestPixel : nativeCanvas is not created");
            return 0;
        } else {
            return SpenHwuiInView.Native_getCanvasPixel(view.nativeCanvas, x, y);
        }    }
}
