/*
 * Counts spans of one type seen by the check helpers; once one is counted, a later span with a
 * different value clears that setting.
 */
package com.samsung.android.sdk.pen.engineimpl.text;

class SpenTextUtils$DuplicateSpanVerifier {
    int spanType = 0;
    int spanCount = 0;

    SpenTextUtils$DuplicateSpanVerifier(int type) {
        this.spanType = type;
        this.spanCount = 0;
    }

    void findSpan() {
        ++this.spanCount;
    }

    boolean hasDuplicates() {
        // True after a single findSpan call.
        return this.spanCount > 0;
    }
}
