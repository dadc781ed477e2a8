/*
 * Wraps a library analysis result so callers read grouped strokes through pen SDK types. A null
 * result or an out-of-range index yields a default instead of reaching the library.
 */
package com.samsung.android.sdk.pen.recognizer;

import com.samsung.android.sdk.handwriting.document.DocumentAnalyzer$Result;

import java.util.ArrayList;
import java.util.List;

public class SpenDocumentAnalyzer$Result {
    private DocumentAnalyzer$Result mResult = null;

    SpenDocumentAnalyzer$Result(DocumentAnalyzer$Result result) {
        this.mResult = result;
    }

    public int getGroupCount() {
        return this.mResult == null?0:this.mResult.getGroupCount();
    }

    public SpenDocumentAnalyzer$Result$GroupType getGroupType(int idx) {
        // An index at or past the group count returns NONE without querying the library for a
        // type.
        return this.mResult != null && idx < this.mResult.getGroupCount()?SpenDocumentAnalyzer$Result$GroupType.convert(this.mResult.getGroupType(idx)):SpenDocumentAnalyzer$Result$GroupType.NONE;
    }

    public List<Integer> getGroupStrokes(int idx) {
        // The same out-of-range cases return a new empty list; otherwise whatever the library
        // returns for that group is handed back.
        return this.mResult != null && idx < this.mResult.getGroupCount()?this.mResult.getGroupStrokes(idx):new ArrayList<>();
    }
}
