/*
 * Wraps a native web content item of type 5. Its title, body, URI, attached HTML file and image
 * type id live in native state reached through getHandle(). Each setter, and attachHTMLFile,
 * checks the native boolean result and raises an unchecked exception on false. Getters and hasHTML
 * return native values without any error check. copy accepts only a source reporting type 5.
 */
package com.samsung.android.sdk.composer.document;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

public class SpenContentWeb extends SpenContentBase {

    public SpenContentWeb() {
        super(5);
    }

    public void setTitle(String title) {
        if (!ContentWeb_setTitle(getHandle(), title)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getTitle() {
        return ContentWeb_getTitle(getHandle());
    }

    public void setBody(String body) {
        if (!ContentWeb_setBody(getHandle(), body)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getBody() {
        return ContentWeb_getBody(getHandle());
    }

    public void setUri(String uri) {
        if (!ContentWeb_setUri(getHandle(), uri)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getUri() {
        return ContentWeb_getUri(getHandle());
    }

    /**
     * Reads a flag from native state with no error check, so a native failure cannot be told apart
     * from false here.
     */
    public boolean hasHTML() {
        return ContentWeb_hasHTML(getHandle());
    }

    public void attachHTMLFile(String filePath) {
        if (!ContentWeb_attachHTMLFile(getHandle(), filePath)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getAttachedHTMLFile() {
        return ContentWeb_getAttachedHTMLFile(getHandle());
    }

    /**
     * typeId is passed through as a plain int, with no range check in Java.
     */
    public void setImageTypeId(int typeId) {
        if (!ContentWeb_setImageTypeId(getHandle(), typeId)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getImageTypeId() {
        return ContentWeb_getImageTypeId(getHandle());
    }

    /**
     * A null source, or one of any type other than 5, is reported as error code 7. Both the source
     * object and its handle go to the native copy.
     */
    @Override
    public void copy(SpenContentBase obj) {
        if (obj == null || obj.getType() != 5) {
            SpenError.ThrowUncheckedException(7);
        }
        if (!ContentWeb_copy(getHandle(), obj.getHandle(), obj)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    private native boolean ContentWeb_init(int handle);

    private native boolean ContentWeb_setTitle(int handle, String title);

    private native String ContentWeb_getTitle(int handle);

    private native boolean ContentWeb_setBody(int handle, String body);

    private native String ContentWeb_getBody(int handle);

    private native boolean ContentWeb_setUri(int handle, String uri);

    private native String ContentWeb_getUri(int handle);

    private native boolean ContentWeb_hasHTML(int handle);

    private native boolean ContentWeb_attachHTMLFile(int handle, String filePath);

    private native String ContentWeb_getAttachedHTMLFile(int handle);

    private native boolean ContentWeb_setImageTypeId(int handle, int typeId);

    private native int ContentWeb_getImageTypeId(int handle);

    private native boolean ContentWeb_copy(int dstHandle, int srcHandle, SpenContentBase obj);

    /**
     * Code 19 becomes SpenAlreadyClosedException naming this object; any other code is passed to
     * SpenError.
     */
    private void throwUncheckedException(int err) {
        if (err == 19) {
            throw new SpenAlreadyClosedException("SpenContentWeb(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(err);
        }
    }
}
