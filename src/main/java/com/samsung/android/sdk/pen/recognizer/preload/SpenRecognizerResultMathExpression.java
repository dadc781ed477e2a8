/*
 * Wraps a native math-expression recognition result handle, copying each candidate string from the
 * native library into a Java list once, at construction. Both accessors call checkResult first and
 * then read only that cached list. getResultString also passes the index and the cached size to
 * checkIndex before reading.
 */
package com.samsung.android.sdk.pen.recognizer.preload;

import android.util.Log;

import com.samsung.android.sdk.pen.plugin.interfaces.SpenRecognizerResultInterface$ResultType;
import com.samsung.android.sdk.pen.recognizer.interfaces.SpenRecognizerResultMathExpressionInterface;

import java.util.ArrayList;

public class SpenRecognizerResultMathExpression extends SpenRecognizerResult implements SpenRecognizerResultMathExpressionInterface {
    private static final String TAG = "SpenRecognizerResultMathExpression";

    private ArrayList<String> mResultString = new ArrayList<>();

    SpenRecognizerResultMathExpression(long handle) {
        super(handle, SpenRecognizerResultInterface$ResultType.MATH);
        // A count of zero leaves the list empty, so getResultCount then returns 0.
        int resultCount = SpenRecognizerLib.SPenRecognizerResultMathExpressionInterface_GetResultCount(handle);
        Log.d(TAG, "Result count" + resultCount);
        for (int i = 0; i < resultCount; i++) {
            this.mResultString.add(SpenRecognizerLib.SPenRecognizerResultMathExpressionInterface_GetResultString(handle, i));
        }
    }

    @Override
    public String getResultString(int index) {
        checkResult("SpenRecognizerResultMathExpression");
        // getResultCount repeats the checkResult call, so the bound passed here is the cached list
        // size.
        checkIndex("SpenRecognizerResultMathExpression", index, getResultCount());
        return this.mResultString.get(index);
    }

    @Override
    public int getResultCount() {
        checkResult("SpenRecognizerResultMathExpression");
        return this.mResultString.size();
    }
}
