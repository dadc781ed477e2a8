/*
 * Wraps a native handwriting content item: each Java method forwards to a private native function
 * and passes the int handle from getHandle(), so all state lives on the native side. Setters and
 * other calls that change the item get a boolean back. On false, they read the last code from
 * SpenError.getError() and raise it through throwUncheckedException. Getters return the native
 * result with no error check. An item can own a SpenNoteDoc, made by createNoteDoc and dropped by
 * deleteNoteDoc, along with thumbnails, an attached file, background colour and pattern settings,
 * and a list of ActionLinkData entries.
 */
package com.samsung.android.sdk.composer.document;

import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.SpenError;
import com.samsung.android.sdk.pen.document.SpenAlreadyClosedException;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SpenContentHandWriting extends SpenContentBase {
    /**
     * Pattern codes for setBackgroundPattern: 1 to 4 form the line-spacing family and 11 to 14 the
     * check-density family, so the tens digit separates the two families and 0 means no pattern.
     */
    public static final int BACKGROUND_PATTERN_NONE = 0;
    public static final int BACKGROUND_PATTERN_LINE_SPACING_1 = 1;
    public static final int BACKGROUND_PATTERN_LINE_SPACING_2 = 2;
    public static final int BACKGROUND_PATTERN_LINE_SPACING_3 = 3;
    public static final int BACKGROUND_PATTERN_LINE_SPACING_4 = 4;
    public static final int BACKGROUND_PATTERN_CHECK_DENSITY_1 = 11;
    public static final int BACKGROUND_PATTERN_CHECK_DENSITY_2 = 12;
    public static final int BACKGROUND_PATTERN_CHECK_DENSITY_3 = 13;
    public static final int BACKGROUND_PATTERN_CHECK_DENSITY_4 = 14;
    /**
     * Canvas type values for the SpenContentHandWriting(int) constructor; getCanvasType reads the
     * type back from the native object.
     */
    public static final int CANVAS_TYPE_INFINITE = 0;
    public static final int CANVAS_TYPE_FINITE = 1;

    /**
     * Plain holder that setActionLinkData and getActionLinkData pass to and from native code;
     * linkType takes one of the ACTIONLINK_TYPE_ values, and no field is checked on the Java side.
     */
    public static class ActionLinkData {
        public static final int ACTIONLINK_TYPE_PHONE = 0;
        public static final int ACTIONLINK_TYPE_URL = 1;
        public static final int ACTIONLINK_TYPE_EMAIL = 2;
        public static final int ACTIONLINK_TYPE_FORMULA = 3;

        public int linkType;
        public String linkStr;
        public Rect firstCharRect;
        public Rect lastCharRect;
        public Rect strokeRect;
        public int pageWidth;
        public HashMap<Integer, String> customData;
        public ArrayList<Integer> handleList;

        /**
         * customData is set to null here; linkStr, the three rects and handleList are also null,
         * and linkType and pageWidth are 0, until the caller fills them.
         */
        public ActionLinkData() {
            customData = null;
        }
    }

    /**
     * Maps a native error code to an exception: code 19 becomes SpenAlreadyClosedException with
     * this object's toString in the message, and every other code goes to
     * SpenError.ThrowUncheckedException.
     */
    private void throwUncheckedException(final int errorCode) {
        // 19: the native object is already closed
        if (errorCode == 19) {
            throw new SpenAlreadyClosedException("SpenContentHandWriting(" + this + ") is already closed");
        }
        SpenError.ThrowUncheckedException(errorCode);
    }

    /**
     * Only the base constructor runs here; unlike the canvasType constructor, no native init call
     * follows.
     */
    public SpenContentHandWriting() {
        // 3: handwriting content type
        super(3);
    }

    /**
     * Builds the base object first so that getHandle() is valid, then initialises the native side
     * with canvasType, for example CANVAS_TYPE_FINITE; a false return turns the last SpenError
     * code into an exception.
     */
    public SpenContentHandWriting(final int canvasType) {
        super(3);

        if (!ContentHandWriting_init2(getHandle(), canvasType)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Every setter follows the same pattern: the native call returns false on failure, and the
     * code left in SpenError.getError() is raised through throwUncheckedException.
     */
    public void setObjectRect(RectF objectRect) {
        if (!ContentHandWriting_setObjectRect(getHandle(), objectRect)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public RectF getObjectRect() {
        return ContentHandWriting_getObjectRect(getHandle());
    }

    public void setThumbnailRect(RectF thumbnailRect) {
        if (!ContentHandWriting_setThumbnailRect(getHandle(), thumbnailRect)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public RectF getThumbnailRect() {
        return ContentHandWriting_getThumbnailRect(getHandle());
    }

    public void attachFile(String filePath) {
        if (!ContentHandWriting_attachFile(getHandle(), filePath)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Replaces the whole thumbnail path list in one native call; the overload below writes a
     * single entry instead.
     */
    public void setThumbnailPathList(ArrayList<String> pathList) {
        if (!ContentHandWriting_setThumbnailPathList(getHandle(), pathList)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    /**
     * Despite the plural name, this writes one path at the given index through
     * ContentHandWriting_setThumbnailPath.
     */
    public void setThumbnailPathList(int index, String filePath) {
        if (!ContentHandWriting_setThumbnailPath(getHandle(), index, filePath)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public ArrayList<String> getThumbnailPathList() {
        return ContentHandWriting_getThumbnailPathList(getHandle());
    }

    public void removeThumbnailPath(int index) {
        if (!ContentHandWriting_removeThumbnailPath(getHandle(), index)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    @Override
    public void copy(final SpenContentBase contentObj) {
        // A null source, or one whose getType() is not 3 (handwriting), is rejected with code 7
        // through SpenError directly, before the native copy runs; both the source handle and the
        // source object go to native code.
        if (contentObj == null || contentObj.getType() != 3) {
            SpenError.ThrowUncheckedException(7);
        }

        if (!ContentHandWriting_copy(getHandle(), contentObj.getHandle(), contentObj)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public String getAttachedFile() {
        return ContentHandWriting_getAttachedFile(getHandle());
    }

    public int getCanvasType() {
        return ContentHandWriting_getCanvasType(getHandle());
    }

    public void setBackgroundPattern(int pattern) {
        if (!ContentHandWriting_setBackgroundPattern(getHandle(), pattern)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getBackgroundPattern() {
        return ContentHandWriting_getBackgroundPattern(getHandle());
    }

    public void setBackgroundPatternColor(int color) {
        if (!ContentHandWriting_setBackgroundPatternColor(getHandle(), color)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getBackgroundPatternColor() {
        return ContentHandWriting_getBackgroundPatternColor(getHandle());
    }

    public SpenNoteDoc createNoteDoc(int width, int height) throws IOException {
        // Width and height go straight to native code; a null result marks failure, and the last
        // SpenError code decides which exception is thrown.
        SpenNoteDoc noteDoc = ContentHandWriting_createNoteDoc(getHandle(), width, height);
        if (noteDoc == null) {
            // Codes 5, 7 and 8 go to SpenError, 11 becomes a checked IOException and 19 a
            // closed-object exception; any other code falls to the default case and null is
            // returned, so callers must still check for null.
            switch (SpenError.getError()) {
                case 5:
                case 7:
                case 8:
                    SpenError.ThrowUncheckedException(SpenError.getError());
                    break;
                case 11:
                    throw new IOException();
                case 19:
                    throw new SpenAlreadyClosedException("SpenNoteDoc(" + this + ") is already closed.");
                default:
                    break;
            }
        }

        return noteDoc;
    }

    /**
     * Reads the note doc from native code with no error check; it works together with
     * createNoteDoc and deleteNoteDoc.
     */
    public SpenNoteDoc getNoteDoc() {
        return ContentHandWriting_getNoteDoc(getHandle());
    }

    public void deleteNoteDoc() {
        if (!ContentHandWriting_deleteNoteDoc(getHandle())) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public boolean isImageIncluded() {
        return ContentHandWriting_isImageIncluded(getHandle());
    }

    /**
     * The thumbnail count is a native value kept apart from the path list; nothing here keeps the
     * two in step.
     */
    public void setThumbnailCount(int count) {
        if (!ContentHandWriting_setThumbnailCount(getHandle(), count)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getThumbnailCount() {
        return ContentHandWriting_getThumbnailCount(getHandle());
    }

    /**
     * The list goes to native code as it is; see ActionLinkData for the fields each entry carries.
     */
    public void setActionLinkData(ArrayList<ActionLinkData> actionLinkDataList) {
        if (!ContentHandWriting_setActionLinkData(getHandle(), actionLinkDataList)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public ArrayList<ActionLinkData> getActionLinkData() {
        return ContentHandWriting_getActionLinkData(getHandle());
    }

    public void setActionLinkDataState(int state) {
        if (!ContentHandWriting_setActionLinkDataState(getHandle(), state)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getActionLinkDataState() {
        return ContentHandWriting_getActionLinkDataState(getHandle());
    }

    public boolean isEmptyNoteDoc() {
        return ContentHandWriting_isEmptyNoteDoc(getHandle());
    }

    public void setBackgroundColor(int color) {
        if (!ContentHandWriting_setBackgroundColor(getHandle(), color)) {
            throwUncheckedException(SpenError.getError());
        }
    }

    public int getBackgroundColor() {
        return ContentHandWriting_getBackgroundColor(getHandle());
    }


    /**
     * Native bindings: each takes the handle from getHandle() as its first argument, and a boolean
     * result reports success while the failure code is left in SpenError.getError().
     */
    private native boolean ContentHandWriting_init(int handle);
    private native boolean ContentHandWriting_init2(int handle, int canvasType);
    private native boolean ContentHandWriting_setObjectRect(int handle, RectF rect);
    private native RectF ContentHandWriting_getObjectRect(int handle);
    private native boolean ContentHandWriting_setThumbnailRect(int handle, RectF rect);
    private native RectF ContentHandWriting_getThumbnailRect(int handle);
    private native boolean ContentHandWriting_attachFile(int handle, String filePath);
    private native boolean ContentHandWriting_setThumbnailPathList(int handle, ArrayList<String> filePathList);
    private native boolean ContentHandWriting_setThumbnailPath(int handle, int index, String filePath);
    private native ArrayList<String> ContentHandWriting_getThumbnailPathList(int handle);
    private native boolean ContentHandWriting_removeThumbnailPath(int handle, int index);
    private native boolean ContentHandWriting_copy(int handle, int dupHandle, SpenContentBase contentObj);
    private native String ContentHandWriting_getAttachedFile(int handle);
    private native int ContentHandWriting_getCanvasType(int handle);
    private native boolean ContentHandWriting_setBackgroundPattern(int handle, int pattern);
    private native int ContentHandWriting_getBackgroundPattern(int handle);
    private native boolean ContentHandWriting_setBackgroundPatternColor(int handle, int color);
    private native int ContentHandWriting_getBackgroundPatternColor(int handle);
    private native SpenNoteDoc ContentHandWriting_createNoteDoc(int handle, int width, int height);
    private native SpenNoteDoc ContentHandWriting_getNoteDoc(int handle);
    private native boolean ContentHandWriting_deleteNoteDoc(int handle);
    private native boolean ContentHandWriting_isImageIncluded(int handle);
    private native boolean ContentHandWriting_setThumbnailCount(int handle, int count);
    private native int ContentHandWriting_getThumbnailCount(int handle);
    private native boolean ContentHandWriting_setActionLinkData(int handle, ArrayList<ActionLinkData> actionLinkDataList);
    private native ArrayList<ActionLinkData> ContentHandWriting_getActionLinkData(int handle);
    private native boolean ContentHandWriting_setActionLinkDataState(int handle, int state);
    private native int ContentHandWriting_getActionLinkDataState(int handle);
    private native boolean ContentHandWriting_isEmptyNoteDoc(int handle);
    private native boolean ContentHandWriting_setBackgroundColor(int handle, int color);
    private native int ContentHandWriting_getBackgroundColor(int handle);
}
