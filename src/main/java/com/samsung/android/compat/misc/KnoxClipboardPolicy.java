/*
 * Asks a restriction-policy content provider whether clipboard use is allowed, and answers false
 * only when the first row's isClipboardAllowed column reads "false". A null cursor, an empty
 * result or any other value yields true.
 */
package com.samsung.android.compat.misc;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

public final class KnoxClipboardPolicy {

	public static boolean isClipboardAllowed(final Context context) {

		final Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy1");
		final String[] selectionArgs = new String[] { "false" };

		// The column name goes in as the selection and "false" as its argument; how they are
		// applied is left to the provider.
		final Cursor cursor = context.getContentResolver().query(uri, null, // projection
																			// is
																			// set
																			// to
																			// null
																			// when
																			// check
																			// isClipboardAllowed
				"isClipboardAllowed", // Column Name
				selectionArgs, // Value
				null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				if (cursor.getString(cursor.getColumnIndex("isClipboardAllowed")).equals("false")) {
					return false;
				}

				return true;
			} catch (final CursorIndexOutOfBoundsException cursorException) {
				cursorException.printStackTrace();
			} finally {
				// Closes the cursor on every path out of the try, including both early returns.
				cursor.close();
			}
		}

		return true;
	}
}
