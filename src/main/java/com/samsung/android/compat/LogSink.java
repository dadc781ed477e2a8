/*
 * Receives forwarded clipboard events: error for text, info for an image path pair, and warn for
 * HTML with a fallback.
 */
package com.samsung.android.compat;

public interface LogSink {
    void error(String text);

    void info(String imagePath, String serializedObjects);

    void warn(String html, String fallback);
}
