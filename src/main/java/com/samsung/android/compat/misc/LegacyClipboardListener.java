/*
 * Takes paste events from the extended clipboard manager and hands each to its owning
 * LegacyClipboardHelper's callback, chosen by the item's format code. Format 3 gives the bitmap
 * and extra-data paths, 2 gives the text, and 4 gives the HTML with its plain-text form; items of
 * any other format are ignored.
 */
package com.samsung.android.compat.misc;

import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHtml;
import android.sec.clipboard.data.list.ClipboardDataText;

public final class LegacyClipboardListener implements ClipboardExManager.ClipboardEventListener {

	/**
	 * The callback is looked up on this helper at each paste rather than stored here, so a
	 * replaced callback is used from the next event on.
	 */
	final LegacyClipboardHelper owner;

	public LegacyClipboardListener(final LegacyClipboardHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onPaste(final ClipboardData data) {
		// Each cast below relies on the format code matching the item's data subclass.
		if (data.getFormat() == LegacyClipboardHelper.FORMAT_BITMAP) {
			final ClipboardDataBitmap bitmapData = (ClipboardDataBitmap) data;
			final String bitmapPath = bitmapData.getBitmapPath();
			final String extraDataPath = bitmapData.getExtraDataPath();
			owner.callback.onBitmapPaste(bitmapPath, extraDataPath);
		} else if (data.getFormat() == LegacyClipboardHelper.FORMAT_TEXT) {
			// toString converts whatever CharSequence the item holds into the String the callback
			// takes.
			final String text = ((ClipboardDataText) data).getText().toString();
			owner.callback.onTextPaste(text);
		} else if (data.getFormat() == LegacyClipboardHelper.FORMAT_HTML) {
			final ClipboardDataHtml clip = (ClipboardDataHtml) data;
			final String html = clip.getHtml();
			final String text = clip.getPlainText();
			owner.callback.onHtmlPaste(html, text);
		}
	}

}
