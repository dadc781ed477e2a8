/*
 * Receives pasted clipboard content, one method per kind: plain text, bitmap file paths, or HTML
 * with its plain-text form.
 */
package com.samsung.android.compat.misc;

public interface LegacyClipboardCallback {

	public void onTextPaste(String value);

	public void onBitmapPaste(String path, String extraDataPath);

	public void onHtmlPaste(String html, String text);

}
