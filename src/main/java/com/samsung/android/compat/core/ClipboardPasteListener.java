/*
 * Receives paste events from the extended clipboard manager and forwards each to its owning
 * ClipboardHelper's callback, picking the callback method by the item's format code. Format 3
 * passes the bitmap and extra-data paths, 2 passes the text, and 4 passes the HTML with its
 * plain-text form; any other format is dropped.
 */
package com.samsung.android.compat.core;

import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHtml;
import android.sec.clipboard.data.list.ClipboardDataText;

public final class ClipboardPasteListener implements ClipboardExManager.ClipboardEventListener {

	/**
	 * The callback is read from this helper at each paste rather than captured here, so replacing
	 * it takes effect on the next event.
	 */
	final ClipboardHelper owner;

	public ClipboardPasteListener(final ClipboardHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onPaste(final ClipboardData data) {
		// Each cast below holds only when the format code matches the item's data subclass.
		if (data.getFormat() == ClipboardHelper.FORMAT_BITMAP) {
			final ClipboardDataBitmap bitmapData = (ClipboardDataBitmap) data;
			final String bitmapPath = bitmapData.getBitmapPath();
			final String extraDataPath = bitmapData.getExtraDataPath();
			owner.callback.onBitmapPaste(bitmapPath, extraDataPath);
		} else if (data.getFormat() == ClipboardHelper.FORMAT_TEXT) {
			// toString turns whatever CharSequence the item holds into the String the callback
			// expects.
			final String text = ((ClipboardDataText) data).getText().toString();
			owner.callback.onTextPaste(text);
		} else if (data.getFormat() == ClipboardHelper.FORMAT_HTML) {
			final ClipboardDataHtml clip = (ClipboardDataHtml) data;
			final String html = clip.getHtml();
			final String text = clip.getPlainText();
			owner.callback.onHtmlPaste(html, text);
		}
	}

}
