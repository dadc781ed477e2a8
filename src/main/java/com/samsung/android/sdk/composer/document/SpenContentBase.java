package com.samsung.android.sdk.composer.document;

import com.samsung.android.sdk.composer.document.textspan.SpenTextSpan;
import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

import java.util.ArrayList;

/**
 * The SDK content class for supporting the SpenSDoc.<br>
 * You can set text values as well as task information for the text.
 *
 * @see SpenSDoc
 * @see SpenContentDrawing
 */
public class SpenContentBase {
    /**
     * Non-error, type not defined
     */
    public static final int TYPE_NONE = 0;
    /**
     * Non-error, type of the text
     */
    public static final int TYPE_TEXT = 1;
    /**
     * Non-error, type of the image
     */
    public static final int TYPE_IMAGE = 2;
    /**
     * Non-error, type of the handwriting
     */
    public static final int TYPE_HANDWRITING = 3;
    /**
     * Non-error, type of the drawing
     */
    public static final int TYPE_DRAWING = 4;
    /**
     * Non-error, type of the web
     */
    public static final int TYPE_WEB = 5;
    /**
     * Non-error, type of the map
     */
    public static final int TYPE_MAP = 6;
    /**
     * Non-error, type of the voice
     */
    public static final int TYPE_VOICE = 7;
    /**
     * Non-error, type of the pdf
     */
    public static final int TYPE_PDF = 8;
    /**
     * Non-error, type of the video
     */
    public static final int TYPE_VIDEO = 9;

    /**
     * Non-error, state not defined
     */
    public static final int STATE_NONE = 0;
    /**
     * Non-error, state of initiated
     */
    public static final int STATE_INIT = 1;
    /**
     * Non-error, state of ready
     */
    public static final int STATE_READY = 2;
    /**
     * Non-error, state of running
     */
    public static final int STATE_RUNNING = 3;
    /**
     * Non-error, state of done
     */
    public static final int STATE_DONE = 4;
    /**
     * Non-error, state of the task failed
     */
    public static final int STATE_FAIL = 5;
    /**
     * Non-error, state of the exception
     */
    public static final int STATE_EXCEPTION = 6;
    /**
     * Non-error, state of the task canceled
     */
    public static final int STATE_CANCELED = 7;

    /**
     * Non-error, type not defined
     */
    public static final int TASK_NONE = 0;
    /**
     * Non-error, style of TODO
     */
    public static final int TASK_TODO = 1;
    /**
     * Non-error, style of DONE
     */
    public static final int TASK_DONE = 2;
    /**
     * Non-error, task is in bullet form
     */
    public static final int TASK_BULLET = 3;
    /**
     * Non-error, task is in number form
     */
    public static final int TASK_NUMBER = 4;

    /**
     * Non-error, alignment of left
     */
    public static final int ALIGN_LEFT = 0;
    /**
     * Non-error, alignment of right
     */
    public static final int ALIGN_RIGHT = 1;
    /**
     * Non-error, alignment of center
     */
    public static final int ALIGN_CENTER = 2;
    /**
     * Non-error, alignment of both
     */
    public static final int ALIGN_BOTH = 3;
    /**
     * Non-error, alignment not defined
     */
    public static final int ALIGN_NONE = 4;

    /**
     * Native handle passed to every native call. It starts at -1, and equals() compares this
     * value.
     */
    private int mHandle;
    /**
     * Set once from the subclass constructor. getType() asks the native side and does not read
     * this field.
     */
    private final int mType;

    private native boolean ContentBase_setThumbnailPath(int handle, String path);
    private native String ContentBase_getThumbnailPath(int handle);
    private native boolean ContentBase_setText(int handle, String text);
    private native String ContentBase_getText(int handle);
    private native boolean ContentBase_setTaskId(int handle, int style);
    private native int ContentBase_getTaskId(int handle);
    private native boolean ContentBase_setTaskNumber(int handle, int number);
    private native int ContentBase_getTaskNumber(int handle);
    private native boolean ContentBase_setTaskStyle(int handle, int style);
    private native int ContentBase_getTaskStyle(int handle);
    private native boolean ContentBase_setState(int handle, int state);
    private native int ContentBase_getState(int handle);
    private native int ContentBase_getType(int handle);
    private native void ContentBase_finalize(int handle);
    private native boolean ContentBase_setAlignment(int handle, int align);
    private native int ContentBase_getAlignment(int handle);
    private native boolean ContentBase_setSpan(int handle, ArrayList<SpenTextSpan> spanList);
    private native ArrayList<SpenTextSpan> ContentBase_getSpan(int handle);
    private native ArrayList<SpenTextSpan> ContentBase_findSpan(int handle, int start, int end);
    private native boolean ContentBase_appendSpan(int handle, SpenTextSpan span);
    private native boolean ContentBase_removeSpan(int handle, SpenTextSpan span);
    private native void ContentBase_clearChangedFlag(int handle);
    private native boolean ContentBase_isChanged(int handle);
    private native int ContentBase_getLength(int handle);
    private native int ContentBase_getItemHeight(int handle);
    private native boolean ContentBase_setItemHeight(int handle, int itemHeight);

    /**
     * Releases the native content. super.finalize() runs even if the native release throws. The
     * handle is reset to -1 only when both complete normally.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            ContentBase_finalize(mHandle);
        } finally {
            super.finalize();
        }
        mHandle = -1;
    }

    /**
     * Protected, so only subclasses or package code create instances. The handle starts at -1.
     */
    protected SpenContentBase(int type) {
        mType = type;
        mHandle = -1;
    }

    /**
     * Native error code 19 becomes SpenAlreadyClosedException naming this content. Every other
     * code is handed to SpenError.ThrowUncheckedException.
     */
    private void throwUncheckedException(int error) {
        if (error == 19) {
            throw new SpenAlreadyClosedException("SpenContentBase(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(error);
        }
    }

    /**
     * Subclasses need this accessor because mHandle is private.
     */
    protected int getHandle() {
        return mHandle;
    }

    /**
     * Returns the type of the content.
     *
     * @return Type of the content item
     * @see #TYPE_NONE
     * @see #TYPE_TEXT
     * @see #TYPE_IMAGE
     * @see #TYPE_HANDWRITING
     * @see #TYPE_DRAWING
     * @see #TYPE_WEB
     * @see #TYPE_MAP
     * @see #TYPE_VOICE
     */
    public int getType() {
        // The type comes from the native object, not from mType.
        return ContentBase_getType(mHandle);
    }

    /**
     * Set the path of the content thumbnail.<br>
     * You need to set the path of the image to use it as the thumbnail.
     *
     * @param path filePath
     */
    public void setThumbnailPath(String path) {
        // Setters share one pattern: the native call returns false on failure, and the cause is
        // read from SpenError.getError(). Only here is code 11 turned into
        // IllegalArgumentException.
        if (!ContentBase_setThumbnailPath(mHandle, path))
        switch (SpenError.getError()) {
            case 11:
                throw new IllegalArgumentException("E_FILE_CAN_NOT_OPEN");
            default:
                // The error code is read a second time here rather than reusing the value from the
                // switch.
                throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Returns the path of the thumbnail.
     *
     * @return thumbnailPath The path of the thumbnail
     */
    public String getThumbnailPath() {
        // Getters return the native value directly. Unlike setters, they never consult SpenError.
        return ContentBase_getThumbnailPath(mHandle);
    }

    /**
     * Sets the task ID which is used to identify tasks.
     *
     * @param id task ID
     */
    public void setTaskId(int id) {
        if (!ContentBase_setTaskId(mHandle, id))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the task ID which is used to identify tasks.
     *
     * @return taskId
     */
    public int getTaskId() {
        return ContentBase_getTaskId(mHandle);
    }

    /**
     * Sets the task number if the task style is TASK_NUMBER.
     *
     * @param number task number
     * @see #TASK_NUMBER
     */
    public void setTaskNumber(int number) {
        // The number is passed on without checking that the task style is TASK_NUMBER.
        if (!ContentBase_setTaskNumber(mHandle, number))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the task number.
     *
     * @return taskNumber
     */
    public int getTaskNumber() {
        return ContentBase_getTaskNumber(mHandle);
    }

    /**
     * Sets the task style.
     *
     * @param style Style of the task
     * @see #TASK_NONE
     * @see #TASK_TODO
     * @see #TASK_DONE
     * @see #TASK_BULLET
     * @see #TASK_NUMBER
     */
    public void setTaskStyle(int style) {
        // The style is not checked against the TASK_ constants on the Java side. Any int reaches
        // the native call.
        if (!ContentBase_setTaskStyle(mHandle, style))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the task style.
     *
     * @return Style of the task
     * @see #TASK_NONE
     * @see #TASK_TODO
     * @see #TASK_DONE
     * @see #TASK_BULLET
     * @see #TASK_NUMBER
     */
    public int getTaskStyle() {
        return ContentBase_getTaskStyle(mHandle);
    }

    /**
     * Sets the state of the content.
     *
     * @param style State of the content item
     * @see #STATE_NONE
     * @see #STATE_INIT
     * @see #STATE_READY
     * @see #STATE_RUNNING
     * @see #STATE_DONE
     * @see #STATE_FAIL
     * @see #STATE_EXCEPTION
     * @see #STATE_CANCELED
     */
    public void setState(int style) {
        // Despite its name, the parameter carries a STATE_ value. It is not range-checked here.
        if (!ContentBase_setState(mHandle, style))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the state of the content.
     *
     * @return State of the content item
     * @see #STATE_NONE
     * @see #STATE_INIT
     * @see #STATE_READY
     * @see #STATE_RUNNING
     * @see #STATE_DONE
     * @see #STATE_FAIL
     * @see #STATE_EXCEPTION
     * @see #STATE_CANCELED
     */
    public int getState() {
        return ContentBase_getState(mHandle);
    }

    /**
     * Set whether the content aligns those of left, right, center, or both edges.
     *
     * @param style Alignment of the content item
     * @see #ALIGN_LEFT
     * @see #ALIGN_RIGHT
     * @see #ALIGN_CENTER
     * @see #ALIGN_BOTH
     * @see #ALIGN_NONE
     */
    public void setAlignment(int style) {
        // ALIGN_NONE is 4, not 0, so 0 means ALIGN_LEFT. Do not treat 0 as "undefined" as with the
        // TYPE_, STATE_ and TASK_ constants.
        if (!ContentBase_setAlignment(mHandle, style))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the alignment of the content.
     *
     * @return Alignment of the content item
     * @see #ALIGN_LEFT
     * @see #ALIGN_RIGHT
     * @see #ALIGN_CENTER
     * @see #ALIGN_BOTH
     * @see #ALIGN_NONE
     */
    public int getAlignment() {
        return ContentBase_getAlignment(mHandle);
    }

    /**
     * Set the text.
     *
     * @param text Text to be set
     */
    public void setText(String text) {
        // The text goes to the native side as given. Any null or length rules are enforced there,
        // not here.
        if (!ContentBase_setText(mHandle, text))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the text.
     *
     * @return text The set text
     */
    public String getText() {
        return ContentBase_getText(mHandle);
    }

    /**
     * Set item view's height.
     *
     * @param itemHeight Item view's height
     */
    public void setItemHeight(int itemHeight) {
        // The height is stored natively without validation on the Java side.
        if (!ContentBase_setItemHeight(mHandle, itemHeight))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns item view's height.
     *
     * @return heightSize of item view
     */
    public int getItemHeight() {
        return ContentBase_getItemHeight(mHandle);
    }

    /**
     * Two wrappers are equal whenever they hold the same native handle, even across subclasses.
     * For example, two instances that both still hold -1 compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SpenContentBase &&
                mHandle == ((SpenContentBase) o).mHandle;
    }

    @Override
    public int hashCode() {
        return mHandle;
    }

    /**
     * Copies content to the destination content.<br>
     * The base implementation does nothing.
     *
     * @param dest destination content
     */
    public void copy(SpenContentBase dest) {
    }

    /**
     * Set list of span.
     *
     * @param spans spans for sets
     */
    public void setSpan(ArrayList<SpenTextSpan> spans) {
        // The whole list goes to the native side. Failures are reported through SpenError like the
        // other setters.
        if (!ContentBase_setSpan(mHandle, spans)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Returns list of span.
     *
     * @return spans spans registered on this content
     */
    public ArrayList<SpenTextSpan> getSpan() {
        return ContentBase_getSpan(mHandle);
    }

    /**
     * Returns list of span in the range.
     *
     * @param from begin position of range
     * @param to last position of range
     * @return spans spans registered on this content
     */
    public ArrayList<SpenTextSpan> findSpan(int from, int to) {
        // from and to are passed unchanged, with no check that from is not greater than to.
        return ContentBase_findSpan(mHandle, from, to);
    }

    /**
     * Removes the span from the list.
     *
     * @param span the span to be removed from the list
     */
    public void removeSpan(SpenTextSpan span) {
        // A failed removal, for example a span not in the list, surfaces as an unchecked exception
        // via SpenError.
        if (!ContentBase_removeSpan(mHandle, span)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Appends the span to the list.<br>
     *
     * @param span the span to be added to the list.
     */
    public void appendSpan(SpenTextSpan span) {
        // A failed append surfaces as an unchecked exception via SpenError.
        if (!ContentBase_appendSpan(mHandle, span)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Sets if content changed, to false.
     */
    public void clearChangedFlag() {
        // Returns nothing and checks no error, unlike the setters.
        ContentBase_clearChangedFlag(mHandle);
    }

    /**
     * Returns whether the content has been changed or not.
     *
     * @return changed true if the content has been changed; false otherwise
     */
    public boolean isChanged() {
        return ContentBase_isChanged(mHandle);
    }

    /**
     * Returns length of the content.
     *
     * @return length
     */
    public int getLength() {
        // Read straight from the native content. No SpenError check is made.
        return ContentBase_getLength(mHandle);
    }
}
