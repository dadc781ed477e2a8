/*
 * Defines a recognizer result contract whose one method reports the result's kind: text, document,
 * shape, math, context or unknown.
 */
package com.samsung.android.sdk.pen.plugin.interfaces;

public interface SpenRecognizerResultInterface {
    enum ResultType {
        TEXT,
        DOCUMENT,
        SHAPE,
        MATH,
        CONTEXT,
        UNKNOWN
    }

    ResultType getResultType();
}
