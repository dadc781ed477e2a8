/*
 * Copies text to the clipboard and reports whether it is enabled, trying the extended
 * ClipboardExManager service named "clipboardEx" first and the standard ClipboardManager
 * otherwise. The existence of the extended class is resolved once by name and held in a static
 * flag that every call shares. Instances hold a context, managers, a LegacyClipboardListener and a
 * LegacyClipboardCallback; the listener reads the callback from its owner at each paste, so the
 * callback must be set first. The FORMAT constants are the codes the listener matches against each
 * pasted item's format.
 */
package com.samsung.android.compat.misc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.data.list.ClipboardDataText;
import android.util.Log;

public final class LegacyClipboardHelper {

	// Result of the ClipboardExManager class lookup, cached after the first check
	private static Boolean clipboardExSupported;

	public static final int FORMAT_URI = 1;

	public static final int FORMAT_TEXT = 2;

	public static final int FORMAT_BITMAP = 3;

	public static final int FORMAT_HTML = 4;

	public static final int FORMAT_ALL = 7;

	public ClipboardExManager clipboardEx;

	/**
	 * Not assigned in this class; LegacyClipboardListener takes a helper as its owner.
	 */
	public LegacyClipboardListener listener;

	/**
	 * Read by LegacyClipboardListener on every paste, so it must be set before paste events
	 * arrive.
	 */
	public LegacyClipboardCallback callback;

	public Context context;

	public ClipboardManager clipboardManager;

	public LegacyClipboardHelper(final Context context) {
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

	public static void copyText(final Context context, final String text) {
		// The extended path is tried only when the class exists; its service comes from the
		// application context.
		if (isClipboardExSupported()) {
			final ClipboardDataText clipText = new ClipboardDataText();
			clipText.setText(text);
			final ClipboardExManager clipboardEx = (ClipboardExManager) context.getApplicationContext()
					.getSystemService("clipboardEx");
			if (clipboardEx != null) {
				clipboardEx.setData(context, clipText);
				// Returning keeps the text out of the standard clipboard once the extended one
				// took it; a missing class or null service falls through below.
				return;
			}
		}
		final ClipboardManager clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager != null) {
			// Stores the text as a plain-text clip labelled "text"; when no ClipboardManager is
			// returned, the copy is dropped without error.
			clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}
	public static boolean isClipboardEnabled(final Context context) {
		// False unless the extended class exists and its service answers; the standard clipboard
		// plays no part.
		boolean result = false;
		if (isClipboardExSupported()) {
			final ClipboardExManager clipboardEx = (ClipboardExManager) context.getApplicationContext()
					.getSystemService("clipboardEx");
			if (clipboardEx != null) {
				result = clipboardEx.isEnabled();
			}
		}
		return result;
	}
	public static boolean isClipboardExSupported() {
		// Starts true so that a cached true and a first successful load both return true; only the
		// catch path clears it. Example: the first call finds the class and stores true, and later
		// calls return the flag without loading anything.
		boolean supported = true;
		if (clipboardExSupported != null) {
			supported = clipboardExSupported;
		} else {
			try {
				Class.forName("android.sec.clipboard.ClipboardExManager");
				clipboardExSupported = true;
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
				Log.e("LibAvailabilityChecker", "cannot find class : android.sec.clipboard.ClipboardExManager");
				clipboardExSupported = false;
				supported = false;
			}
		}
		return supported;
	}
}
