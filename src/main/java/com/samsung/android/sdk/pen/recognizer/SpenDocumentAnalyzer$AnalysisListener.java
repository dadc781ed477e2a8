/*
 * Callback contract receiving an analysis status code and the wrapped analysis result.
 */
package com.samsung.android.sdk.pen.recognizer;

public interface SpenDocumentAnalyzer$AnalysisListener {
    void onResult(int status, SpenDocumentAnalyzer$Result result);
}
