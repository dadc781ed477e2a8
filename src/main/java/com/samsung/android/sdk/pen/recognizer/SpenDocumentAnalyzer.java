/*
 * Exposes the library document analyzer through pen SDK types, with every method delegating to one
 * wrapped instance created in the constructor. Strokes go in through initialize, addStroke and
 * clearStrokes. Results come back either synchronously from analyze or through a listener passed
 * to requestAnalysis. An UninitializedException thrown while constructing, analyzing or requesting
 * analysis is rethrown as SpenUninitializedException with the same message.
 */
package com.samsung.android.sdk.pen.recognizer;

import android.content.Context;

import com.samsung.android.sdk.handwriting.UninitializedException;
import com.samsung.android.sdk.handwriting.document.DocumentAnalyzer;

public final class SpenDocumentAnalyzer {
    private static final String TAG = SpenDocumentAnalyzer.class.getSimpleName();
    private DocumentAnalyzer mAnalyzer = null;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE_INTERNAL_ERROR = 1;

    public SpenDocumentAnalyzer(Context context) {
        try {
            this.mAnalyzer = new DocumentAnalyzer(context);
        } catch (UninitializedException e) {
            throw new SpenUninitializedException(e.getMessage());
        }
    }

    public final void close() {
        this.mAnalyzer.close();
    }

    public final void initialize(int strokeCount, int width, String paramsStr) {
        this.mAnalyzer.initialize(strokeCount, width, paramsStr);
    }

    /**
     * Point and pressure arrays are passed straight to the library with no length checks at this
     * layer.
     */
    public final void addStroke(float[] pointList, float[] pressureList) {
        this.mAnalyzer.addStroke(pointList, pressureList);
    }

    public final void clearStrokes() {
        this.mAnalyzer.clearStrokes();
    }

    public final void requestAnalysis(SpenDocumentAnalyzer$AnalysisListener listener) {
        // A fresh adapter for each request, so concurrent requests keep their own listeners.
        SpenDocumentAnalyzer$EventListener callback = new SpenDocumentAnalyzer$EventListener(this);
        callback.setListener(listener);

        try {
            this.mAnalyzer.requestAnalysis(callback);
        } catch (UninitializedException e) {
            throw new SpenUninitializedException(e.getMessage());
        }
    }

    public final SpenDocumentAnalyzer$Result analyze() {
        try {
            // The library result is wrapped by reference; a null result gives a wrapper that
            // reports zero groups.
            return new SpenDocumentAnalyzer$Result(this.mAnalyzer.analyze());
        } catch (UninitializedException e) {
            throw new SpenUninitializedException(e.getMessage());
        }
    }

    public final void cancel() {
        this.mAnalyzer.cancel();
    }
}
