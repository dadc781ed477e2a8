package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

/**
 * Told when the view shows the page it was given by setPageDoc.
 */
public interface SpenSetPageDocListener {
    void onCompleted(SpenPageDoc pageDoc);
}
