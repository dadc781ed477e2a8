/*
 * Background task that passes the previous and next page documents to native page-drag setup away
 * from the UI thread. Any exception is logged and swallowed, and the task produces no result.
 */
package com.samsung.android.sdk.pen.engine;

import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

class SpenHwuiInViewPageDragTask extends AsyncTask<Void, Void, Void> {
    final SpenHwuiInView view;
    final SpenPageDoc prevPageDoc;
    final SpenPageDoc nextPageDoc;

    SpenHwuiInViewPageDragTask(SpenHwuiInView view, SpenPageDoc prevPage, SpenPageDoc nextPage) {
        this.view = view;
        this.prevPageDoc = prevPage;
        this.nextPageDoc = nextPage;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            SpenHwuiInView.Native_setPageDocDrag(view.nativeCanvas, this.prevPageDoc, this.nextPageDoc);
        } catch (Exception e) {
            Log.e("SpenHwuiInView", "page drag: Native_setPageDocDrag failed", e);
        }
        return null;
    }
}
