/*
 * Adapts the handwriting library's analysis callback to the pen SDK listener. requestAnalysis
 * creates one adapter per request and stores the caller's listener through setListener. onResult
 * then wraps each library result in a SpenDocumentAnalyzer$Result and forwards it with the status
 * unchanged.
 */
package com.samsung.android.sdk.pen.recognizer;

import com.samsung.android.sdk.handwriting.document.DocumentAnalyzer$AnalysisListener;
import com.samsung.android.sdk.handwriting.document.DocumentAnalyzer$Result;

class SpenDocumentAnalyzer$EventListener implements DocumentAnalyzer$AnalysisListener {
    final SpenDocumentAnalyzer this$0;
    private SpenDocumentAnalyzer$AnalysisListener mListener;

    SpenDocumentAnalyzer$EventListener(SpenDocumentAnalyzer analyzer) {
        this.this$0 = analyzer;
        this.mListener = null;
    }

    public void setListener(SpenDocumentAnalyzer$AnalysisListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onResult(int status, DocumentAnalyzer$Result result) {
        // With no listener set, the library result is dropped and nothing is wrapped.
        if(this.mListener != null) {
            this.mListener.onResult(status, new SpenDocumentAnalyzer$Result(result));
        }

    }
}
