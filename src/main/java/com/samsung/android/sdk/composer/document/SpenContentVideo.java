/*
 * Wraps a native video content item of type 9. attachFile and getAttachedFile forward to native
 * methods through getHandle(), and copy takes over another video item's native state.
 */
package com.samsung.android.sdk.composer.document;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

public class SpenContentVideo extends SpenContentBase {

    public SpenContentVideo() {
        super(9);
    }

    /**
     * A null source, or one whose getType() is not 9, is reported as error code 7 before any
     * native copy.
     */
    @Override
    public void copy(SpenContentBase obj) {
        if (obj == null || obj.getType() != 9) {
            SpenError.ThrowUncheckedException(7);
        }
        if (!ContentVideo_copy(getHandle(), obj.getHandle(), obj)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * A false result from the native attach becomes an unchecked exception, with error 19 raised
     * as SpenAlreadyClosedException.
     */
    public void attachFile(String path) {
        if (!ContentVideo_attachFile(getHandle(), path)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getAttachedFile() {
        return ContentVideo_getAttachedFile(getHandle());
    }

    private native boolean ContentVideo_init(int handle);

    private native boolean ContentVideo_copy(int dstHandle, int srcHandle, SpenContentBase src);

    private native boolean ContentVideo_attachFile(int handle, String filePath);

    private native String ContentVideo_getAttachedFile(int handle);

    private void throwUncheckedException(int err) {
        if (err == 19) {
            throw new SpenAlreadyClosedException("SpenContentVideo(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(err);
        }
    }
}
