package com.samsung.android.clipboard.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.samsung.android.content.clipboard.SemClipboardManager;
import com.samsung.android.content.clipboard.data.SemClipData;

/**
 * The vendor-clipboard counterpart of compat.core.ClipboardHelper: the "semclipboard" service,
 * the paste listener registered with it and the callback that pastes go to. The owner sets
 * service, listener and callback; the constructor keeps only the context.
 */
public final class ClipboardHandler {

	public static final int TYPE_TEXT = SemClipData.TYPE_TEXT;

	public static final int TYPE_IMAGE = SemClipData.TYPE_IMAGE;

	public static final int TYPE_HTML = SemClipData.TYPE_HTML;

	// Filter codes for SemClipboardManager, each a mask of clip types
	public static final int FORMAT_URI = SemClipData.TYPE_URI;

	public static final int FORMAT_TEXT = TYPE_TEXT;

	public static final int FORMAT_BITMAP = TYPE_IMAGE;

	public static final int FORMAT_HTML = TYPE_HTML;

	public static final int FORMAT_ALL = FORMAT_URI | FORMAT_TEXT | FORMAT_BITMAP | FORMAT_HTML;

	public Context context;

	public SemClipboardManager service;

	public PasteListener listener;

	public ClipboardCallback callback;

	public ClipboardHandler(final Context context) {
		this.context = context;
	}

	public static int getFormatUri() {
		return FORMAT_URI;
	}

	public static int getFormatText() {
		return FORMAT_TEXT;
	}

	public static int getFormatBitmap() {
		return FORMAT_BITMAP;
	}

	public static int getFormatHtml() {
		return FORMAT_HTML;
	}

	public static int getFormatAll() {
		return FORMAT_ALL;
	}

	/**
	 * The vendor clipboard shows what the platform clipboard holds, so the text goes there as a
	 * plain-text clip labelled "text". Nothing is copied when no ClipboardManager is returned.
	 */
	public static void copyText(final Context context, final String text) {
		final ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager != null) {
			clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}

	/**
	 * False when the "semclipboard" service is missing.
	 */
	public static boolean isClipboardEnabled(final Context context) {
		final SemClipboardManager service = (SemClipboardManager) context.getApplicationContext()
				.getSystemService("semclipboard");
		return service != null && service.isEnabled();
	}
}
