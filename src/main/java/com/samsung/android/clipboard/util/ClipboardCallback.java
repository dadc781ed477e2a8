/*
 * Receives pasted clipboard content as text, image file paths, or HTML.
 */
package com.samsung.android.clipboard.util;

public interface ClipboardCallback {
    void onText(String text);

    void onImage(String imageUri, String extrasUri);

    void onHtml(String html, String plainTxt);
}
