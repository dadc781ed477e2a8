/*
 * Wraps a native voice content item of type 7. Its play time, hash code, bookmark ID and attached
 * file are held as strings in native state reached through getHandle(). Setters and attachFile
 * turn a false native result into an unchecked exception, while getters return native values
 * unchecked. copy takes state only from another item of type 7.
 */
package com.samsung.android.sdk.composer.document;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

public class SpenContentVoice extends SpenContentBase {

    public SpenContentVoice() {
        super(7);
    }

    /**
     * playTime is a String passed through with no parsing or validation in Java.
     */
    public void setPlayTime(String playTime) {
        if (!ContentVoice_setPlayTime(getHandle(), playTime)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getPlayTime() {
        return ContentVoice_getPlayTime(getHandle());
    }

    public void setHashCode(String hashCode) {
        if (!ContentVoice_setHashCode(getHandle(), hashCode)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getHashCode() {
        return ContentVoice_getHashCode(getHandle());
    }

    public void setBookmarkID(String bookmarkID) {
        if (!ContentVoice_setBookmarkID(getHandle(), bookmarkID)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getBookmarkID() {
        return ContentVoice_getBookmarkID(getHandle());
    }

    /**
     * Error 11 from the native attach becomes an IllegalArgumentException. For any other code, the
     * error is read from SpenError a second time and passed to throwUncheckedException, so code 19
     * still yields SpenAlreadyClosedException.
     */
    public void attachFile(String path) {
        if (!ContentVoice_attachFile(getHandle(), path)) {
            switch (SpenError.getError()) {
                case 11:
                    throw new IllegalArgumentException("E_FILE_CAN_NOT_OPEN");
                default:
                    throwUncheckedException(SpenError.getError());
                    break;
            }
        }
    }

    public String getAttachedFile() {
        return ContentVoice_getAttachedFile(getHandle());
    }

    /**
     * A null source, or one whose type is not 7, is reported as error code 7 before the native
     * copy runs.
     */
    @Override
    public void copy(SpenContentBase obj) {
        if (obj == null || obj.getType() != 7) {
            SpenError.ThrowUncheckedException(7);
        }
        if (!ContentVoice_copy(getHandle(), obj.getHandle(), obj)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    private native boolean ContentVoice_init(int handle);

    private native boolean ContentVoice_setPlayTime(int handle, String playTime);

    private native String ContentVoice_getPlayTime(int handle);

    private native boolean ContentVoice_setHashCode(int handle, String hashCode);

    private native String ContentVoice_getHashCode(int handle);

    private native boolean ContentVoice_setBookmarkID(int handle, String bookmarkID);

    private native String ContentVoice_getBookmarkID(int handle);

    private native boolean ContentVoice_attachFile(int handle, String filePath);

    private native String ContentVoice_getAttachedFile(int handle);

    private native boolean ContentVoice_copy(int dstHandle, int srcHandle, SpenContentBase src);

    /**
     * Error 19 maps to SpenAlreadyClosedException, and every other code is handed on to SpenError.
     */
    private void throwUncheckedException(int err) {
        if (err == 19) {
            throw new SpenAlreadyClosedException("SpenContentVoice(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(err);
        }
    }
}
