package com.samsung.android.compat;

/**
 * Receives forwarded clipboard results: text to error, bitmap to info, HTML to warn.
 */
public interface LogSink {
    void error(String str);

    void info(String str, String str2);

    void warn(String str, String str2);
}
