/*
 * Applies editing operations to a SpenSDoc through a native helper whose pointer is kept in
 * mHandle. The constructor creates the helper from the document and fails if native code returns
 * 0. Each later call passes mHandle plus its arguments to a static native method, and on false
 * turns SpenError's last code into an unchecked exception. Formatting and removal methods take a
 * start index and offset and an end index and offset, all passed through unchanged. finalize
 * releases the helper when the object is collected.
 */
package com.samsung.android.sdk.composer.document;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

import java.util.ArrayList;

public class SpenSDocComposerUtil {

    private static final String TAG = "SpenSDocComposerUtil";

    /**
     * Native pointer to the helper; 0 means it was never created or has already been released.
     */
    private long mHandle = 0;

    /**
     * A null document is rejected with IllegalArgumentException before any native call. A 0 handle
     * from init is reported through SpenError.ThrowUncheckedException with the current error code.
     */
    public SpenSDocComposerUtil(SpenSDoc spenSDoc) {
        if (spenSDoc == null) {
            throw new IllegalArgumentException("doc can not be null.");
        }
        mHandle = SDocComposerUtil_init(spenSDoc);
        if (mHandle == 0) {
            SpenError.ThrowUncheckedException(SpenError.getError());
        }
    }

    /**
     * Calls the native release only when mHandle is nonzero. super.finalize and the reset of
     * mHandle to 0 run in finally even if the release throws, so a later pass would skip the
     * release.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if(mHandle != 0)
                SDocComposerUtil_finalize(mHandle);
        } finally {
            super.finalize();
            mHandle = 0;
        }
    }

    /**
     * Wraps the single item in a one-element list and goes through insertContents, so both paths
     * share one native call and error path. A null item is rejected here because ArrayList would
     * otherwise accept it and pass it on.
     */
    public void insertContent(SpenContentBase content) {
        if (content == null) {
            throw new IllegalArgumentException("content can not be null.");
        }

        ArrayList<SpenContentBase> contentList = new ArrayList<SpenContentBase>();
        contentList.add(content);

        insertContents(contentList);
    }

    /**
     * Only the list itself is null-checked; an empty list, or null elements, reach native code
     * unchecked.
     */
    public void insertContents(ArrayList<SpenContentBase> contentList) {
        if (contentList == null) {
            throw new IllegalArgumentException("content list can not be null.");
        }

        if (!SDocComposerUtil_insertContents(mHandle, contentList)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Uses the same null check and error path as insertContents, but calls a separate native entry
     * point.
     */
    public void insertContentUnit(ArrayList<SpenContentBase> contentList) {
        if (contentList == null) {
            throw new IllegalArgumentException("content list can not be null.");
        }

        if (!SDocComposerUtil_insertContentUnit(mHandle, contentList)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void insertContentUnitNext(ArrayList<SpenContentBase> contentList) {
        if (contentList == null) {
            throw new IllegalArgumentException("content list can not be null.");
        }

        if (!SDocComposerUtil_insertContentUnitNext(mHandle, contentList)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Takes no list and acts only on the native helper's state; failure is reported like the other
     * calls.
     */
    public void insertContentUnitEnd() {
        if (!SDocComposerUtil_insertContentUnitEnd(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Each end of the range is an index paired with an offset, for example from startIndex 0 with
     * startOffset 5 to endIndex 2 with endOffset 3. All four values go to native code unchecked.
     */
    public void removeContents(int startIndex, int startOffset, int endIndex, int endOffset) {
        if (!SDocComposerUtil_removeContents(mHandle, startIndex, startOffset, endIndex, endOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void setTaskStyle(int style) {
        if (!SDocComposerUtil_setTaskStyle(mHandle, style)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void setAlignment(int alignment) {
        if (!SDocComposerUtil_setAlignment(mHandle, alignment)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * value is passed with the four range values to native code; setItalic and setUnderline below
     * follow the same shape with their own native calls.
     */
    public void setBold(boolean value, int startIndex, int startOffset, int endIndex, int endOffset) {
        if (!SDocComposerUtil_setBold(mHandle, value, startIndex, startOffset, endIndex, endOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void setItalic(boolean value, int startIndex, int startOffset, int endIndex, int endOffset) {
        if (!SDocComposerUtil_setItalic(mHandle, value, startIndex, startOffset, endIndex, endOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void setUnderline(boolean value, int startIndex, int startOffset, int endIndex, int endOffset) {
        if (!SDocComposerUtil_setUnderline(mHandle, value, startIndex, startOffset, endIndex, endOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * color is passed as a plain int, with no format conversion in Java.
     */
    public void setTextColor(int color, int startIndex, int startOffset, int endIndex, int endOffset) {
        if (!SDocComposerUtil_setTextColor(mHandle, color, startIndex, startOffset, endIndex, endOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * fontSize is a float passed through with no range check.
     */
    public void setFontSize(float fontSize, int startIndex, int startOffset, int endIndex, int endOffset) {
        if (!SDocComposerUtil_setFontSize(mHandle, fontSize, startIndex, startOffset, endIndex, endOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Takes a single position, an index and an offset, rather than a range.
     */
    public void divideTextContentByEnter(int index, int startOffset) {
        if (!SDocComposerUtil_DivideTextContentByEnter(mHandle, index, startOffset)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void divideTaskStyleByEnter() {
        if (!SDocComposerUtil_DivideTaskStyleByEnter(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Takes no arguments, so the native helper's current state decides what it acts on.
     */
    public void performEnter() {
        if (!SDocComposerUtil_PerformEnter(mHandle)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Error 19 becomes SpenAlreadyClosedException, whose message includes this object's
     * toString(); other codes go to SpenError.ThrowUncheckedException.
     */
    private void throwUncheckedException(int err) {
        if (err == 19) {
            throw new SpenAlreadyClosedException("SpenSDoc(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(err);
        }
    }

    /**
     * These natives are static and take the long handle explicitly, unlike the content classes,
     * whose instance natives take an int handle.
     */
    private static native long SDocComposerUtil_init(SpenSDoc spenSDoc);

    private static native void SDocComposerUtil_finalize(long handle);

    private static native boolean SDocComposerUtil_insertContents(long handle, ArrayList<SpenContentBase> contentList);

    private static native boolean SDocComposerUtil_insertContentUnit(long handle, ArrayList<SpenContentBase> contentList);

    private static native boolean SDocComposerUtil_insertContentUnitNext(long handle, ArrayList<SpenContentBase> contentList);

    private static native boolean SDocComposerUtil_insertContentUnitEnd(long handle);

    private static native boolean SDocComposerUtil_removeContents(long handle, int startIndex, int startOffset, int endIndex, int endOffset);

    private static native boolean SDocComposerUtil_setTaskStyle(long handle, int Style);

    private static native boolean SDocComposerUtil_setAlignment(long handle, int alignment);

    private static native boolean SDocComposerUtil_setBold(long handle, boolean value, int startIndex, int startOffset, int endIndex, int endOffset);

    private static native boolean SDocComposerUtil_setItalic(long handle, boolean value, int startIndex, int startOffset, int endIndex, int endOffset);

    private static native boolean SDocComposerUtil_setUnderline(long handle, boolean value, int startIndex, int startOffset, int endIndex, int endOffset);

    private static native boolean SDocComposerUtil_setTextColor(long handle, int color, int startIndex, int startOffset, int endIndex, int endOffset);

    private static native boolean SDocComposerUtil_setFontSize(long handle, float fontSize, int startIndex, int startOffset, int endIndex, int endOffset);

    private static native boolean SDocComposerUtil_DivideTextContentByEnter(long handle, int index, int startOffset);

    private static native boolean SDocComposerUtil_DivideTaskStyleByEnter(long handle);

    private static native boolean SDocComposerUtil_PerformEnter(long handle);
}
