/*
 * Background task that gives the previous and next page documents to the native canvas for page
 * dragging, so that native call runs off the calling thread.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

class SpenGLInView$8 extends AsyncTask<Void, Void, Void> {
    final SpenPageDoc val$nextPageDoc;
    final SpenPageDoc val$prevPageDoc;
    final SpenGLInView this$0;

    SpenGLInView$8(SpenGLInView view, SpenPageDoc prevPageDoc, SpenPageDoc nextPageDoc) {
        this.this$0 = view;
        this.val$prevPageDoc = prevPageDoc;
        this.val$nextPageDoc = nextPageDoc;
    }

    /**
     * Any exception is logged rather than propagated, and the task yields null because it produces
     * no result.
     */
    protected Void doInBackground(Void... params) {
        try {
            SpenGLInView.Native_setPageDocDrag(this.this$0.nativeCanvas, this.val$prevPageDoc, this.val$nextPageDoc);
        } catch (Exception e) {
            Log.e("SpenGLInView", "page drag: Native_setPageDocDrag failed", e);
        }
        return null;
    }
}
