/*
 * Adapts the platform `SemDocumentAnalyzer` to `DocumentAnalyzerInterface` and counts the strokes
 * added since the last init, clear, analyze or cancel. `init` must come before strokes are added.
 * `destroy` closes the engine and nulls it, so `init`, `addStroke`, `clearStrokes` and `analyze`
 * then throw `IllegalStateException`. `analyze` refuses a batch above the stroke limit.
 */
package com.samsung.android.sdk.handwriting.document.sdl;

import android.content.Context;
import android.util.Log;

import com.samsung.android.handwriting.document.SemDocumentAnalyzer;
import com.samsung.android.sdk.handwriting.document.DocumentAnalyzer;
import com.samsung.android.sdk.handwriting.document.interfaces.DocumentAnalyzerInterface;
import com.samsung.android.sdk.handwriting.document.interfaces.DocumentAnalyzerInterface.ResultInterface;

public class DocumentAnalyzerLibSdl implements DocumentAnalyzerInterface {
    private static final int MAX_STROKES = 200;
    private static final String TAG = DocumentAnalyzer.class.getSimpleName();
    private int mStrokeCount = 0;
    private SemDocumentAnalyzer mAnalyzer = null;

    public DocumentAnalyzerLibSdl(Context context) {
        this.mAnalyzer = new SemDocumentAnalyzer(context);
    }

    public void init(int width, int height, String language) {
        if (this.mAnalyzer == null) {
            throw new IllegalStateException("engine is null");
        }
        this.mAnalyzer.initialize(width, height, language);
        this.mStrokeCount = 0;
    }

    public void destroy() {
        this.mStrokeCount = 0;
        if (this.mAnalyzer != null) {
            this.mAnalyzer.close();
            this.mAnalyzer = null;
        }
    }

    public void addStroke(float[] xArray, float[] yArray) {
        if (this.mAnalyzer == null) {
            throw new IllegalStateException("engine is null");
        }
        this.mAnalyzer.addStroke(xArray, yArray);
        this.mStrokeCount++;
    }

    public void clearStrokes() {
        if (this.mAnalyzer == null) {
            throw new IllegalStateException("engine is null");
        }
        this.mAnalyzer.clearStrokes();
        this.mStrokeCount = 0;
    }

    public ResultInterface analyze() {
        // Compares with the literal 200, the value of `MAX_STROKES`. With 201 strokes it logs a
        // warning and returns null without analyzing; the count is reset on both paths, so the
        // next batch is counted from zero.
        if (this.mStrokeCount > 200) {
            Log.w(TAG, "Too many strokes: " + this.mStrokeCount);
            this.mStrokeCount = 0;
            return null;
        }
        this.mStrokeCount = 0;
        if (this.mAnalyzer == null) {
            throw new IllegalStateException("engine is null");
        }
        return new ResultImpl(this.mAnalyzer.analyze());
    }

    public void cancel() {
        try {
            // The lookup throws `NoSuchMethodException` when the platform class has no public
            // no-argument `cancel`. In that case the call and the count reset are skipped and only
            // a warning is logged; the returned `Method` is not used.
            SemDocumentAnalyzer.class.getMethod("cancel", new Class[0]);
            this.mAnalyzer.cancel();
            this.mStrokeCount = 0;
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "No cancel api in platform!!!");
        }
    }
}
