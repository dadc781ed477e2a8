/*
 * Writes SDK log lines under one fixed tag: debug lines that appear only on an eng build, debug
 * lines prefixed with a bracketed category, and warnings that summarize a caught exception.
 */
package com.samsung.analytics.util2;

import android.util.Log;

public final class Logger {
    public static void logEng(String message) {
        if (DebugUtils.isEngBuild()) {
            Log.d("SamsungAnalytics201007", "[ENG ONLY] " + message);
        }
    }

    public static void logTagged(String category, String message) {
        Log.d("SamsungAnalytics201007", "[" + category + "] " + message);
    }

    public static void logException(Class<?> source, Exception exception) {
        // A null exception message prints as "null".
        Log.w("SamsungAnalytics201007", "[" + source.getSimpleName() + "] " + exception.getClass().getSimpleName() + " " + exception.getMessage());
    }
}
