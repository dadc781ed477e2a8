/*
 * Pushes a visibility change for one page object to the native direct-drawing layer when run,
 * using the owning view's native handle. The page doc and object can be replaced through the
 * setters before it runs.
 */
package com.samsung.android.sdk.pen.engine;

import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

class SpenHwuiInDirectView$UpdateRunnable implements Runnable {
    final SpenHwuiInDirectView view;
    private final boolean isVisible;
    /**
     * Not final, so a queued instance can be retargeted; run uses whatever was set last.
     */
    private SpenPageDoc doc;
    private SpenObjectBase obj;

    SpenHwuiInDirectView$UpdateRunnable(SpenHwuiInDirectView view, SpenPageDoc doc, SpenObjectBase obj, boolean isVisible) {
        this.view = view;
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

    @Override
    public void run() {
        // With no doc, an invalid doc or no object, only a log line is written and native code is
        // never called.
        if (this.doc == null || !this.doc.isValid() || this.obj == null) {
            Log.d("SpenHwuiInDirectView", "onVisibleUpdated : UpdateRunnable.. invalid state");
        } else {
            Log.d("SpenHwuiInDirectView", "onVisibleUpdated : UpdateRunnable.. isVisible = " + (this.isVisible ? "true" : "false"));
            // Both native flags always equal isVisible.
            if (this.isVisible) {
                SpenHwuiInDirectView.Native_inVisibleUpdate(this.view.nativeDirect, this.obj.getRuntimeHandle(), true, true);
            } else {
                SpenHwuiInDirectView.Native_inVisibleUpdate(this.view.nativeDirect, this.obj.getRuntimeHandle(), false, false);
            }
        }
    }
}
