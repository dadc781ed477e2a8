/*
 * Applies one object's visibility change to the native canvas when run. The page and object can be
 * replaced through the setters before it runs, while isVisible is fixed at construction.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

class SpenHwuiInView$UpdateRunnable implements Runnable {
    final SpenHwuiInView spenView;
    private SpenPageDoc doc;
    private SpenObjectBase obj;
    private final boolean isVisible;

    SpenHwuiInView$UpdateRunnable(SpenHwuiInView view, SpenPageDoc doc, SpenObjectBase obj, boolean isVisible) {
        this.spenView = view;
        this.doc = doc;
        this.obj = obj;
        this.isVisible = isVisible;
    }

    public void setPageDoc(SpenPageDoc doc) {
        this.doc = doc;
    }

    public void setObject(SpenObjectBase obj) {
        this.obj = obj;
    }

    public void run() {
        // Only logs when the native canvas is gone, the page is null or no longer valid, or the
        // object is null, because the object's runtime handle is needed.
        if (this.spenView.nativeCanvas != 0L && this.doc != null && this.doc.isValid() && this.obj != null) {
            Log.d("SpenHwuiInView", "onVisibleUpdated : UpdateRunnable.. isVisible = " + (this.isVisible ? "true" : "false"));
            // Visible passes true for both flags and hidden passes false for both.
            if (this.isVisible) {
                this.spenView.Native_inVisibleUpdate(this.spenView.nativeCanvas, this.obj.getRuntimeHandle(), true, true);
            } else {
                this.spenView.Native_inVisibleUpdate(this.spenView.nativeCanvas, this.obj.getRuntimeHandle(), false, false);
            }
        } else {
            Log.d("SpenHwuiInView", "onVisibleUpdated : UpdateRunnable.. invalid state");
        }

    }
}
