/*
 * Wraps a native image content item reached through getHandle(): setters forward to native
 * functions and turn a false return into an exception from the last SpenError code, while getters
 * return native values with no check. It stores a paragraph number and a ratio, and copy accepts
 * only another image item.
 */
package com.samsung.android.sdk.composer.document;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

public class SpenContentImage extends SpenContentBase {

    /**
     * Code 19 becomes SpenAlreadyClosedException; every other code goes to
     * SpenError.ThrowUncheckedException.
     */
    private void throwUncheckedException(final int errorCode) {
        // 19: the native object is already closed
        if (errorCode == 19) {
            throw new SpenAlreadyClosedException("SpenContentImage(" + this + ") is already closed");
        }
        SpenError.ThrowUncheckedException(errorCode);
    }

    public SpenContentImage() {
        // 2: image content type
        super(2);
    }

    public void setParagraphNumber(int number) {
        if (!ContentImage_setParagraphNumber(getHandle(), number)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getParagraphNumber() {
        return ContentImage_getParagraphNumber(getHandle());
    }

    @Override
    public void copy(final SpenContentBase contentObj) {
        // Type 2 matches the value passed to super, so copying from null or from any other content
        // kind fails with code 7 before native code runs.
        if (contentObj == null || contentObj.getType() != 2) {
            SpenError.ThrowUncheckedException(7);
        }

        if (!ContentImage_copy(getHandle(), contentObj.getHandle(), contentObj)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void setRatio(float ratio) {
        if (!ContentImage_setRatio(getHandle(), ratio)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public float getRatio() {
        return ContentImage_getRatio(getHandle());
    }

    private native boolean ContentImage_init(int handle);
    private native boolean ContentImage_setParagraphNumber(int handle, int paragraphNumber);
    private native int ContentImage_getParagraphNumber(int handle);
    private native boolean ContentImage_copy(int handle, int dupHandle, SpenContentBase sentenceObj);
    private native boolean ContentImage_setRatio(int handle, float ratio);
    private native float ContentImage_getRatio(int handle);
}
