package com.samsung.android.platform.compat.util;

import android.view.WindowManager;

import java.lang.reflect.Field;

public final class WindowFlagsUtil {

	/**
	 * Sets bit 1 (the resizable window flag) of the vendor's samsungFlags field, keeping the
	 * other bits. Where the platform has no such field the params stay as they are.
	 */
	public static void applyWindowFlags(final WindowManager.LayoutParams layoutParams) {
		try {
			final Field samsungFlags = WindowManager.LayoutParams.class.getField("samsungFlags");
			samsungFlags.setInt(layoutParams, samsungFlags.getInt(layoutParams) | 1);
		} catch (final ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
