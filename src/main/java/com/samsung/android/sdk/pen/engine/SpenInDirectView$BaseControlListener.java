/*
 * Turns actions from the control open on the outer view into view updates and calls to the user's
 * control listener. Closing removes the control from the parent layout, clears the page selection,
 * drops mControl and may redraw. Visibility changes go straight to native code or are deferred 20
 * ms through two reusable runnables, one to show and one to hide; each cancels the other's pending
 * post. Coordinate, scroll, hover-image and pixel requests are answered from the view's geometry,
 * native pan, hover pointer and frame buffer.
 */
package com.samsung.android.sdk.pen.engine;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

class SpenInDirectView$BaseControlListener implements SpenControlBase$ActionListener {
    final SpenInDirectView outer;

    SpenInDirectView$BaseControlListener(final SpenInDirectView outer) {
        this.outer = outer;
    }

    @Override
    public void onClosed(final ArrayList<SpenObjectBase> list) {
        Log.d("SpenInDirectView", "BaseControlListener onClosed");
        // Removal needs both the control and the layout. mControl is cleared below in any case, so
        // later callbacks that test it treat the control as gone.
        if (this.outer.mControl != null && this.outer.mParentLayout != null) {
            this.outer.mParentLayout.removeView(this.outer.mControl);
        }
        if (this.outer.mPageDoc != null && this.outer.mPageDoc.isValid()) {
            try {
                // Passing null clears the selection; an exception is printed and swallowed so
                // closing still finishes.
                this.outer.mPageDoc.selectObject((SpenObjectBase) null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.outer.mControl = null;
        if (this.outer.mControlListener != null) {
            this.outer.mControlListener.onClosed(list);
        }
        // A redraw happens only for a valid page that has at least one object counted with the
        // true flag.
        if (this.outer.mPageDoc != null && this.outer.mPageDoc.isValid() && this.outer.mPageDoc.getObjectCount(true) > 0) {
            this.outer.update();
        }
    }

    @Override
    public void onObjectChanged(final ArrayList<SpenObjectBase> list) {
        Log.d("SpenInDirectView", "onObjectChanged");
        // Changes are ignored once the native handle is 0 or no control is open, so neither the
        // listener nor a redraw sees them.
        if (this.outer.nativeDirect != 0L && this.outer.mControl != null) {
            if (this.outer.mControlListener != null) {
                this.outer.mControlListener.onObjectChanged(list);
            }
            this.outer.update();
        }
    }

    @Override
    public void onVisibleUpdated(final ArrayList<SpenObjectBase> list, final boolean visible, final boolean drawImmediately) {
        String visibleText;
        if (visible) {
            visibleText = "true";
        } else {
            visibleText = "false";
        }
        String drawImmediatelyText;
        if (drawImmediately) {
            drawImmediatelyText = "true";
        } else {
            drawImmediatelyText = "false";
        }
        Log.d("SpenInDirectView", "onVisibleUpdated : visible = " + visibleText + ", drawImmediately = " + drawImmediatelyText);
        if (list == null) {
            Log.d("SpenInDirectView", "onVisibleUpdated : objectList is null.");
            return;
        }
        // Only the first object is used below; an empty list or a null first element ends the call
        // with no update.
        if (list.size() == 0 || list.get(0) == null) {
            Log.d("SpenInDirectView", "onVisibleUpdated : the size of list is zero.");
            return;
        }
        if (!visible) {
            // Hiding first cancels a pending deferred show so it cannot run after this hide; the
            // show branch mirrors this by cancelling a pending hide.
            if (this.outer.mTextVisibleUpdateRunnable != null) {
                this.outer.mTextUpdateHandler.removeCallbacks(this.outer.mTextVisibleUpdateRunnable);
            }
            if (drawImmediately) {
                Log.d("SpenInDirectView", "onVisibleUpdated : handle = " + this.outer.mControl.getObjectBase().getRuntimeHandle());
                // The immediate path uses the handle of the control's own object, not the list's,
                // so mControl must be non-null here.
                SpenInDirectView.Native_inVisibleUpdate(this.outer.nativeDirect, this.outer.mControl.getObjectBase().getRuntimeHandle(), false, false);
            } else {
                if (this.outer.mTextInvisibleUpdateRunnable == null) {
                    // The runnable is built once and afterwards retargeted to the current page and
                    // object, so one instance serves every deferred hide.
                    this.outer.mTextInvisibleUpdateRunnable = new SpenInDirectView$UpdateRunnable(this.outer, this.outer.mPageDoc, list.get(0), false);
                } else {
                    this.outer.mTextInvisibleUpdateRunnable.setPageDoc(this.outer.mPageDoc);
                    this.outer.mTextInvisibleUpdateRunnable.setObject(list.get(0));
                }
                // Example: a hide posted and then a show within 20 ms removes the queued hide, so
                // only the show takes effect.
                this.outer.mTextUpdateHandler.postDelayed(this.outer.mTextInvisibleUpdateRunnable, 20L);
            }
        } else if (visible) {
            if (this.outer.mTextInvisibleUpdateRunnable != null) {
                this.outer.mTextUpdateHandler.removeCallbacks(this.outer.mTextInvisibleUpdateRunnable);
            }
            if (drawImmediately) {
                Log.d("SpenInDirectView", "onVisibleUpdated : handle = " + this.outer.mControl.getObjectBase().getRuntimeHandle());
                SpenInDirectView.Native_inVisibleUpdate(this.outer.nativeDirect, this.outer.mControl.getObjectBase().getRuntimeHandle(), true, true);
            } else {
                if (this.outer.mTextVisibleUpdateRunnable == null) {
                    this.outer.mTextVisibleUpdateRunnable = new SpenInDirectView$UpdateRunnable(this.outer, this.outer.mPageDoc, list.get(0), true);
                } else {
                    this.outer.mTextVisibleUpdateRunnable.setPageDoc(this.outer.mPageDoc);
                    this.outer.mTextVisibleUpdateRunnable.setObject(list.get(0));
                }
                this.outer.mTextUpdateHandler.postDelayed(this.outer.mTextVisibleUpdateRunnable, 20L);
            }
        }

    }

    @Override
    public void onRectChanged(final RectF rectF, final SpenObjectBase spenObjectBase) {
        if (this.outer.mControlListener != null) {
            this.outer.mControlListener.onRectChanged(rectF, spenObjectBase);
        }
    }

    @Override
    public void onRotationChanged(final float rotation, final SpenObjectBase spenObjectBase) {
        if (this.outer.mControlListener != null) {
            this.outer.mControlListener.onRotationChanged(rotation, spenObjectBase);
        }
    }

    @Override
    public void onMenuSelected(final ArrayList<SpenObjectBase> list, final int menu) {
        if (this.outer.mControlListener != null) {
            this.outer.mControlListener.onMenuSelected(list, menu);
        }
    }

    @Override
    public void onRequestCoordinateInfo(final SpenControlBase$CoordinateInfo info) {
        // Frame spans the visible bitmap area from the screen start; e.g. start (10, 20) with 300
        // by 400 gives left 10, top 20, right 310, bottom 420.
        info.frameRect.set(this.outer.mScreenStartX, this.outer.mScreenStartY, this.outer.mScreenStartX + this.outer.mRtoBmpItstScrWidth, this.outer.mScreenStartY + this.outer.mRtoBmpItstScrHeight);
        info.pan = this.outer.getPan();
        info.zoomRatio = this.outer.getZoomRatio();
    }

    @Override
    public void onRequestScroll(final float dx, final float dy) {
        // Scrolling adds the deltas to the native pan, e.g. pan (100, 50) with dx 5 and dy -10
        // gives (105, 40); nothing happens while the handle is 0.
        if (this.outer.nativeDirect != 0L) {
            final PointF panF = new PointF();
            SpenInDirectView.Native_getPan(this.outer.nativeDirect, panF);
            final long nativeDirect = this.outer.nativeDirect;
            final float x = panF.x + dx;
            final float y = panF.y + dy;
            // The last flag is true for an editable text box and otherwise only when the zoom
            // ratio is exactly 1.
            if (this.outer.isEditableTextBox()) {
                SpenInDirectView.Native_setPan(nativeDirect, x, y, true);
            } else {
                SpenInDirectView.Native_setPan(nativeDirect, x, y, this.outer.mRatio == 1.0f);
            }
        }
    }

    @Override
    public Bitmap onRequestBackground() {
        return null;
    }

    @Override
    public Drawable onRequestHoveringImage() {
        Drawable pointerDrawable;
        // Null is returned when the outer view has no hover pointer.
        if (this.outer.mHoverPointer == null) {
            pointerDrawable = null;
        } else {
            pointerDrawable = this.outer.mHoverPointer.getPointerDrawable();
        }
        return pointerDrawable;
    }

    @Override
    public int onRequestPixel(final int x, final int y) {
        if (this.outer.mFrameBuffer != null) {
            final Bitmap mFrameBuffer = this.outer.mFrameBuffer;
            // A missing buffer or a point outside it gives 0 instead of an exception; x equal to
            // the width is rejected because the bounds checks are strict.
            if (mFrameBuffer.getWidth() > x && mFrameBuffer.getHeight() > y && x >= 0 && y >= 0) {
                return mFrameBuffer.getPixel(x, y);
            }
        }
        return 0;
    }
}
