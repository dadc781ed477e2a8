/*
 * Wraps a native text content item whose text, spans, cursor, paragraph number and hint settings
 * all live on the native side, reached through getHandle(). Each public method forwards the handle
 * and its arguments to a matching private native method. Mutators get a boolean back; on false
 * they read the last error code from SpenError and raise an unchecked exception. Getters return
 * the native value as is, with no error check. The constructor registers type code 1 with
 * SpenContentBase, and copy accepts only a source reporting that same code.
 */
package com.samsung.android.sdk.composer.document;

import com.samsung.android.sdk.composer.document.textspan.SpenTextSpan;
import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;

import java.util.ArrayList;

public class SpenContentText extends SpenContentBase {

    /**
     * The style flags use distinct bits (1, 2 and 4), so they can be combined with OR: STYLE_BOLD
     * | STYLE_UNDERLINE gives 5, and STYLE_NONE (0) sets no bit.
     */
    public static final int STYLE_NONE = 0;

    public static final int STYLE_BOLD = 1 << 0;

    public static final int STYLE_ITALIC = 1 << 1;

    public static final int STYLE_UNDERLINE = 1 << 2;

    /**
     * Type code 1 passed to the base class is the value copy compares against getType() on its
     * source.
     */
    public SpenContentText() {
        super(1);
    }

    public void setParagraphNumber(int number) {
        if (!ContentText_setParagraphNumber(getHandle(), number)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Returns the native value directly; no error code is read, so a native failure is not turned
     * into an exception here.
     */
    public int getParagraphNumber() {
        return ContentText_getParagraphNumber(getHandle());
    }

    /**
     * The whole list goes to native code in one call; spanList is not checked for null or
     * emptiness in Java.
     */
    @Override
    public void setSpan(ArrayList<SpenTextSpan> spanList) {
        if (!ContentText_setSpan(getHandle(), spanList)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    @Override
    public ArrayList<SpenTextSpan> getSpan() {
        return ContentText_getSpan(getHandle());
    }

    /**
     * Neither startPosition nor length is validated in Java, and the returned list comes straight
     * from the native call.
     */
    @Override
    public ArrayList<SpenTextSpan> findSpan(int startPosition, int length) {
        return ContentText_findSpan(getHandle(), startPosition, length);
    }

    @Override
    public void removeSpan(SpenTextSpan textSpan) {
        if (!ContentText_removeSpan(getHandle(), textSpan)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    @Override
    public void appendSpan(SpenTextSpan textSpan) {
        if (!ContentText_appendSpan(getHandle(), textSpan)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * The insert point is given explicitly, whereas insertTextAtCursor takes no position argument.
     */
    public void insertText(String text, int position) {
        if (!ContentText_insertText(getHandle(), text, position)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Takes no position argument; where the text lands depends on the native object's state, not
     * on anything passed here.
     */
    public void insertTextAtCursor(String text) {
        if (!ContentText_insertTextAtCursor(getHandle(), text)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * The range is given as a start and a length rather than a start and an end; neither value is
     * bounds-checked in Java.
     */
    public void removeText(int startPosition, int length) {
        if (!ContentText_removeText(getHandle(), startPosition, length)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Replaces a start-and-length range with text in a single native call and a single error
     * check, instead of removeText followed by insertText.
     */
    public void replaceText(String text, int startPosition, int length) {
        if (!ContentText_replaceText(getHandle(), text, startPosition, length)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void removeAllText() {
        if (!ContentText_removeAllText(getHandle())) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public void setCursorPosition(int position) {
        if (!ContentText_setCursorPosition(getHandle(), position)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getCursorPosition() {
        return ContentText_getCursorPosition(getHandle());
    }

    public void setHintText(String text) {
        if (!ContentText_setHintText(getHandle(), text)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getHintText() {
        return ContentText_getHintText(getHandle());
    }

    public void setHintTextColor(int color) {
        if (!ContentText_setHintTextColor(getHandle(), color)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getHintTextColor() {
        return ContentText_getHintTextColor(getHandle());
    }

    /**
     * style is passed through without masking, so a value outside the STYLE_ flag bits reaches
     * native code unchanged.
     */
    public void setHintTextStyle(int style) {
        if (!ContentText_setHintTextStyle(getHandle(), style)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getHintTextStyle() {
        return ContentText_getHintTextStyle(getHandle());
    }

    public void setHintTextSize(float size) {
        if (!ContentText_setHintTextSize(getHandle(), size)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public float getHintTextSize() {
        return ContentText_getHintTextSize(getHandle());
    }

    public void setHintTextEnabled(boolean isEnabled) {
        if (!ContentText_setHintTextEnabled(getHandle(), isEnabled)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public boolean isHintTextEnabled() {
        return ContentText_isHintTextEnabled(getHandle());
    }

    /**
     * A null source, or one whose getType() is not 1, is reported to SpenError as error code 7
     * before the native copy. The native copy receives both the source's handle and the source
     * object.
     */
    @Override
    public void copy(SpenContentBase obj) {
        if (obj == null || obj.getType() != 1) {
            SpenError.ThrowUncheckedException(7);
        }
        if (!ContentText_copy(getHandle(), obj.getHandle(), obj)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public boolean isParsedText() {
        return ContentText_isParsedText(getHandle());
    }

    /**
     * Returns nothing and reads no error code, unlike the other mutators in this class.
     */
    public void doneParsingText() {
        ContentText_doneParsingText(getHandle());
    }

    /**
     * Every native method takes the int handle from getHandle(); those that return boolean signal
     * failure with false and leave the reason in SpenError.
     */
    private native boolean ContentText_init(int handle);

    private native boolean ContentText_setParagraphNumber(int handle, int paragraphNumber);

    private native int ContentText_getParagraphNumber(int handle);

    private native boolean ContentText_setSpan(int handle, ArrayList<SpenTextSpan> spanList);

    private native ArrayList<SpenTextSpan> ContentText_getSpan(int handle);

    private native ArrayList<SpenTextSpan> ContentText_findSpan(int handle, int startPosition,
            int length);

    private native boolean ContentText_removeSpan(int handle, SpenTextSpan spanList);

    private native boolean ContentText_appendSpan(int handle, SpenTextSpan textSpan);

    private native boolean ContentText_insertText(int handle, String text, int position);

    private native boolean ContentText_insertTextAtCursor(int handle, String text);

    private native boolean ContentText_removeText(int handle, int startPosition, int length);

    private native boolean ContentText_replaceText(int handle, String text, int startPosition,
            int length);

    private native boolean ContentText_removeAllText(int handle);

    private native boolean ContentText_setCursorPosition(int handle, int position);

    private native int ContentText_getCursorPosition(int handle);

    private native boolean ContentText_setHintText(int handle, String text);

    private native String ContentText_getHintText(int handle);

    private native boolean ContentText_setHintTextColor(int handle, int color);

    private native int ContentText_getHintTextColor(int handle);

    private native boolean ContentText_setHintTextStyle(int handle, int style);

    private native int ContentText_getHintTextStyle(int handle);

    private native boolean ContentText_setHintTextSize(int handle, float size);

    private native float ContentText_getHintTextSize(int handle);

    private native boolean ContentText_setHintTextEnabled(int handle, boolean isEnabled);

    private native boolean ContentText_isHintTextEnabled(int handle);

    private native boolean ContentText_copy(int dstHandle, int srcHandle, SpenContentBase src);

    private native boolean ContentText_isParsedText(int handle);

    private native void ContentText_doneParsingText(int handle);

    /**
     * Error 19 becomes SpenAlreadyClosedException, with this object's toString() in the message;
     * any other code is handed to SpenError.ThrowUncheckedException.
     */
    private void throwUncheckedException(int err) {
        if (err == 19) {
            throw new SpenAlreadyClosedException("SpenContentText(" + this + ") is already closed");
        } else {
            SpenError.ThrowUncheckedException(err);
        }
    }
}
