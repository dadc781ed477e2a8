package com.samsung.android.sdk.composer.document;

import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

/**
 * The SDK SpenContentDrawing class is used to save handwriting in the SpenSDoc.<br>
 * The SpenContentDrawing class has the position and drawing data on the handwriting sketched in SpenSDoc.
 *
 * @see SpenSDoc
 * @see SpenContentBase
 */
public class SpenContentDrawing extends SpenContentBase {
    private native boolean ContentDrawing_init(int handle);
    private native boolean ContentDrawing_setObjectRect(int handle, RectF objectRect);
    private native RectF ContentDrawing_getObjectRect(int handle);
    private native boolean ContentDrawing_attachFile(int handle, String path);
    private native String ContentDrawing_getAttachedFile(int handle);
    private native boolean ContentDrawing_copy(int handle, int dstHandle, SpenContentBase content);
    private native boolean ContentDrawing_setRatio(int handle, float ratio);
    private native float ContentDrawing_getRatio(int handle);

    /**
     * Repeats the base mapping because the base version is private. The message names
     * SpenContentDrawing instead.
     */
    private void throwUncheckedException(int error) {
        if (error == 19) {
            throw new SpenAlreadyClosedException("SpenContentDrawing(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(error);
        }
    }

    /**
     * The constructor for the SpenContentDrawing class.<br>
     */
    public SpenContentDrawing() {
        // The type is fixed to TYPE_DRAWING for every instance.
        super(TYPE_DRAWING);
    }

    /**
     * Sets the area where the drawing data is displayed.<br>
     *
     * @param area The rectangle area to display drawing data of the content
     */
    public void setObjectRect(RectF area) {
        // Uses getHandle() because the base keeps mHandle private.
        if (!ContentDrawing_setObjectRect(getHandle(), area))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the area where the drawing data is displayed.<br>
     *
     * @return The rectangle area to display drawing data of the content
     */
    public RectF getObjectRect() {
        return ContentDrawing_getObjectRect(getHandle());
    }

    /**
     * Attaches a file to the content.<br>
     *
     * @param filePath File path
     */
    public void attachFile(String filePath) {
        if (!ContentDrawing_attachFile(getHandle(), filePath))
            throwUncheckedException(SpenError.getError());
    }

    @Override
    public void copy(SpenContentBase dest) {
        // The null test comes first so getType() is never called on null. Any non-drawing
        // destination is rejected with error code 7.
        if (dest == null || dest.getType() != SpenContentBase.TYPE_DRAWING) {
            SpenError.ThrowUncheckedException(7);
        }

        // The destination is passed both as a handle and as the object itself.
        if (!ContentDrawing_copy(getHandle(), dest.getHandle(), dest))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Set width/height ratio of the content.<br>
     *
     * @param ratio ratio value of content
     */
    public void setRatio(float ratio) {
        // The value is width divided by height. For example, a 400 by 200 area gives 2.0. It is
        // not range-checked on the Java side.
        if (!ContentDrawing_setRatio(getHandle(), ratio))
            throwUncheckedException(SpenError.getError());
    }

    /**
     * Returns the width/height ratio of the content.<br>
     *
     * @return ratio value of content
     */
    public float getRatio() {
        return ContentDrawing_getRatio(getHandle());
    }

    /**
     * Returns the attached file path.<br>
     *
     * @return filepath
     */
    public String getAttachedFile() {
        return ContentDrawing_getAttachedFile(getHandle());
    }
}
