/*
 * Wraps a native handle for inserting and removing document contents, plus a helper that masks
 * file paths in logs. The constructor creates the handle once, and every instance method passes it
 * to native code with its arguments. setDocument binds a document to the handle, and the insert
 * and remove calls return the native boolean result.
 */
package com.samsung.android.sdk.composer.document.util;

import android.os.Build;

import com.samsung.android.sdk.composer.document.SpenContentBase;
import com.samsung.android.sdk.composer.document.SpenSDoc;

import java.util.ArrayList;

public class SpenSDocUtil {
    /**
     * Set once in the static block; true only when Build.TYPE is exactly "eng".
     */
    private static final boolean mIsEngineerMode;
    private static final String STR_USER_MODE = "[##### User mode]";
    private long mHandle = 0;

    private static native long Native_init();
    private static native void Native_setDocument(long handle, SpenSDoc spenSDoc);
    private static native boolean Native_insertContents(long handle,
                                                        ArrayList<SpenContentBase> list,
                                                        int listSize);
    private static native boolean Native_removeContents(long handle,
                                                        int startRangeElementIndex,
                                                        int startRangePosition,
                                                        int endRangeElementIndex,
                                                        int endRangePosition);

    /**
     * On non-engineering builds any path, null included, comes back as the fixed placeholder, so
     * callers can log the result without showing real paths.
     */
    public static String logPath(String path) {
        if (mIsEngineerMode)
            return path;
        else
            return STR_USER_MODE;
    }

    static {
        mIsEngineerMode = "eng".equals(Build.TYPE);
    }

    public SpenSDocUtil() {
        mHandle = Native_init();
    }

    public void setDocument(SpenSDoc spenSDoc) {
        Native_setDocument(mHandle, spenSDoc);
    }

    public boolean insertContents(ArrayList<SpenContentBase> list) {
        // A null list returns false without reaching native code; otherwise the list and its
        // current size are passed together.
        if (list == null)
            return false;
        return Native_insertContents(mHandle, list, list.size());
    }

    public boolean removeContents(int startRangeElementIndex,
                                  int startRangePosition,
                                  int endRangeElementIndex,
                                  int endRangePosition) {
        // Each end of the range is an element index paired with a position.
        return Native_removeContents(mHandle,
                startRangeElementIndex,
                startRangePosition,
                endRangeElementIndex,
                endRangePosition);
    }
}
