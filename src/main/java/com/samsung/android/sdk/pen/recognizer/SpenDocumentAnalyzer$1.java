/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.samsung.android.sdk.pen.recognizer;

class SpenDocumentAnalyzer$1 {
}
