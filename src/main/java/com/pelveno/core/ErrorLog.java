package com.pelveno.core;

import android.util.Log;

/**
 * The engine's error sink: problems found while reading a document are logged with the byte
 * position they were found at (-1 when there is none) and reading goes on.
 */
final class ErrorLog {
    /** Set when a document names a security handler other than /Standard. */
    static boolean nonStandardSecurityHandler;

    static void log(int position, String message) {
        Log.w("PdfEngine", position < 0 ? message : message + " (at " + position + ")");
    }

    static void warn(int position, String message) {
        log(position, message);
    }

    static void report(int position, String message) {
        log(position, message);
    }
}
