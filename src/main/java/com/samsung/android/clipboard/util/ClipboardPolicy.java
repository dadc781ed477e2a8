/*
 * Reads the clipboard restriction from a system content provider and reports whether clipboard use
 * is allowed.
 */
package com.samsung.android.clipboard.util;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

public final class ClipboardPolicy {
    // Asks the Knox restriction provider; the clipboard counts as allowed unless it reports "false".
    public static boolean isClipboardAllowed(Context context) {
        Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy1");
        // A null cursor means the provider gave no answer, so the method falls through to allowed.
        Cursor cursor = context.getContentResolver().query(uri, null , "isClipboardAllowed",new String[] { "false" } , null);
        boolean disallowed;
        if (cursor != null) {
            try {
            // On an empty cursor getString throws CursorIndexOutOfBoundsException, which is
            // treated as allowed; finally closes the cursor in every case.
            cursor.moveToFirst();
            disallowed = cursor.getString(cursor.getColumnIndex("isClipboardAllowed")).equals("false");
            }catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                return true;
            } finally {
                cursor.close();
            }
            if (disallowed) {
                return false;
            }
        }
        return true;
    }
}
