/*
 * Mirrors the library's group type in pen SDK terms. convert maps TEXT and NON_TEXT one to one and
 * turns any other value, including null, into NONE.
 */
package com.samsung.android.sdk.pen.recognizer;

import com.samsung.android.sdk.handwriting.document.DocumentAnalyzer$GroupType;

public enum SpenDocumentAnalyzer$Result$GroupType {
    TEXT,
    NON_TEXT,
    NONE;

    static SpenDocumentAnalyzer$Result$GroupType convert(DocumentAnalyzer$GroupType type) {
        return type == DocumentAnalyzer$GroupType.TEXT?TEXT:(type == DocumentAnalyzer$GroupType.NON_TEXT?NON_TEXT:NONE);
    }
}
